package com.dorvonor.mmeeting.sdk.soap;

import java.util.HashMap;

/**
 * A response with arbitrary nodes, which may or may not conform to the PxM conference-related specs.
 * The nodes and type of nodes are to be defined in an XML file called response_specs.xml.
 *
 */
public class GenericResponse extends Response {
	/**
	 * Node values are stored as typed by the parser: String, Integer, Boolean, Long or an entity
	 * object.
	 */
	private HashMap<String, Object> nodes = new HashMap<String, Object>();
	
	/**
	 * <p>Retrieve the value of a node in this response.</p>
	 * <p>Before invoking this method, the user has to provide a valid response specification file to tell this object the names and types of nodes it should contain.
	 * The format of the specification file is described in {@link GenericResponseParser}.</p>
	 * <p>To load the specification file, you can use {@link GenericResponseParser#readResponseSpec(InputStream response_spec)} or
	 * {@link GenericResponseParser#readDefaultResponseSpec(Context context)}.</p>
	 * 
	 * @param	node_name	The name of the node to retrieve value. This must be one of the node names defined in the specification file.
	 * 
	 * @return	The value of the node, or null if such a node does not exist or is not loaded in this response. The type of the node is also defined in the specification file.
	 * 
	 * @see GenericResponseParser#readResponseSpec(InputStream response_spec) 
	 * @see GenericResponseParser#readDefaultResponseSpec(Context context)
	 */
	public Object getNode(String node_name) {
		return nodes.get(node_name);
	}
	
	/**
	 * Setting the same name twice replaces the earlier value.
	 */
	public void setNode(String node_name, Object node_value) {
		nodes.put(node_name, node_value);
	}
}
