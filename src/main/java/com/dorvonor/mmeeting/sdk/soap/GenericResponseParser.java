package com.dorvonor.mmeeting.sdk.soap;

import android.content.Context;
import android.util.Log;

import com.dorvonor.mmeeting.sdk.MmeetingControl;
import com.dorvonor.mmeeting.sdk.util.EntityFieldSetter;
import com.dorvonor.mmeeting.sdk.util.EntityFieldSetter.FieldIsNotSimpleException;
import com.dorvonor.mmeeting.sdk.util.ErrorCodeUtils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>Parse a response message into a GenericResponse object. The parser will look into the response specification to see what nodes and types of nodes should be available in the response message.
 * The response specification should be in an XML file. For example:</p>

		<pre><code>&lt?xml version="1.0" encoding="UTF-8"?>
		&ltspecs>
			&ltresponse name="GetConferenceList">
				&ltnode name="sumConf" type="int"/>
				&ltnode name="sumConfMembers" type="int"/>
				&ltnode name="code" type="int"/>
			&lt/response>
		&lt/specs>
	</code></pre>

 * <p>Make sure to call one of the {@link readResponseSpec} series methods to load the response specification before using this class.</p>
 * 
 * @see GenericResponse
 *
 */
public class GenericResponseParser extends ResponseParse {
	private static final String TAG = "GenericResponseParser";
	/**
	 * This map is shared by all parsers and is null until a readResponseSpec method has run, so
	 * findNodeTypeInSpec and parse throw NullPointerException before that.
	 */
	private static HashMap<String, ResponseSpec> responseSpecs;

	public static final class ResponseSpec {
		public HashMap<String, String> typeMapping = new HashMap<String, String>(); // node name -> node type
		public ResponseSpec parentSpec = null;
	}
	
	/**
	 * <p>Load a response specification from an input stream. The user has to provide the response specification manually.</p>
	 *
	 *	<p>Note: <b><i>The response specifications are good for one-time loading, which means you should only need to call it once in your entire application.</i></b>
	 *		So if you need to use this class in different places in your program, and that the user needs to specify his response specification, he should load the specs in the initialization of the program.</p>
	 *
	 * @param	response_spec	The input stream which contains the response specification.
	 */
	public static void readResponseSpec(InputStream response_spec) {
		// Each call replaces every spec loaded before, so specs do not accumulate across calls.
		responseSpecs = new HashMap<String, ResponseSpec>();
		try {
			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			// external entities are not needed by the spec file
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the parser does not support these features
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(response_spec);
			Element specs = document.getDocumentElement();

			NodeList response_nodes = specs.getElementsByTagName("response");
			for (int i = 0; i < response_nodes.getLength(); ++i) {
				Element response_node = (Element) response_nodes.item(i);

				String response_name = response_node.getAttribute("name");
				// getAttribute returns an empty string rather than null when the attribute is
				// absent, so the lookup below just finds no parent.
				String extended_spec = response_node.getAttribute("extends");
				
				ResponseSpec rspec = new ResponseSpec();
				if (extended_spec != null) {
					// A parent is only found if it appears earlier in the file; forward references
					// are silently ignored.
					ResponseSpec parent_spec = responseSpecs.get(extended_spec);
					if (parent_spec != null) {
						rspec.parentSpec = parent_spec;
					}
				}
				NodeList node_nodes = response_node.getElementsByTagName("node");
				for (int j = 0; j < node_nodes.getLength(); ++j) {
					Element node_node = (Element) node_nodes.item(j);
					String node_name = node_node.getAttribute("name");
					String node_type = node_node.getAttribute("type");
					// A duplicate node name inside one response keeps the last type.
					rspec.typeMapping.put(node_name, node_type);
				}
				responseSpecs.put(response_name, rspec);
			}
		} catch (Exception e) {
			// Only the message is kept; the cause and stack trace are dropped.
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Read the default response specification. The default specification is bundled as a resource in the SDK.<br />
	 * 
	 * @see {@link #readResponseSpec(InputStream)}.
	 * 
	 * @param context	The context used to read resources. Normally use the application context.
	 */
	public static void readDefaultResponseSpec(Context context) {
		InputStream defaultSpec = null;
		try {
			// A missing resource yields null, so nothing is loaded and the specs stay as they
			// were.
			defaultSpec = MmeetingControl.class.getClassLoader().getResourceAsStream("com/dorvonor/mmeeting/sdk/xml/response_specs.xml");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Failed to read the default response specs file.");
		}
		if (defaultSpec != null) {
			readResponseSpec(defaultSpec);
		}
	}

	/**
	 * Find the type of a specific node in the response spec. You should have loaded the response spec using an appropriate "readResponseSpec" method before this.
	 * @param	response_name	Name of the response where the node is supposed to be
	 * @param	node_name	Name of the node of which to query the type
	 * @return	The type name of the node, or null if no such node exists in the response
	 */
	public static String findNodeTypeInSpec(String response_name, String node_name) {
		ResponseSpec spec = responseSpecs.get(response_name);
		// The spec is searched child first, then up the parentSpec chain, so a child entry shadows
		// an inherited node of the same name.
		while (spec != null) {
			String node_type = spec.typeMapping.get(node_name);
			if (node_type == null)
				spec = spec.parentSpec;
			else
				return node_type;
		}
		
		return null;
	}
	
	private ClassLoader classLoader;
	
	/**
	 * Create a generic response parser. Need to specify the tag (name of the message), so that the response spec can be read;
	 * @param	tag	The name of the message to parse. The response spec for this node will be queried in the future to determine the types of the member nodes.
	 */
	public GenericResponseParser(String tag) {
		super(tag);
		this.classLoader = this.getClass().getClassLoader();
	}
	
	/**
	 * Create a generic response parser. Need to specify the tag (name of the message), so that the response spec can be read.
	 * You can specify another ClassLoader to the parser, in case the classes used in the response is defined in an external package that's not on this application's classpath. 
	 * @param	tag	The name of the message to parse. The response spec for this node will be queried in the future to determine the types of the member nodes.
	 * @param	classLoader	The class loader used to look for the classes that form the embedded objects in the response.
	 */
	public GenericResponseParser(String tag, ClassLoader classLoader) {
		super(tag);
		this.classLoader = classLoader;
	}
	
	/**
	 * These caches are per parser instance, so a fresh parser per response repeats the reflection
	 * lookups.
	 */
	private HashMap<String, Class<?>> objectClasses = new HashMap<String, Class<?>>();
	private HashMap<String, Method> enumContructMethod = new HashMap<String, Method>();
	
	private Object contructEnumOrObject(String objectClassName, Object value) {
		Class<?> objectClass = findClass(objectClassName);
		Object object;
		
		// Enum types need a static fromValue(String) method; other types need a public no-argument
		// constructor and a SoapObject value.
		if (objectClass.isEnum()) {
			// value shall be an enum string representation
			Method methodFromValue = enumContructMethod.get(objectClassName);
			if (methodFromValue == null) {
				try {
					methodFromValue = objectClass.getMethod("fromValue", String.class);
				} catch (NoSuchMethodException e) {
					throw new RuntimeException("Construct method fromValue for enum type " + objectClassName + " is not found.");
				}
				enumContructMethod.put(objectClassName, methodFromValue);
			}
			try {
				object = methodFromValue.invoke(null, value.toString());
			} catch (Exception e) {
				e.printStackTrace();
				// Only the underlying cause is rethrown, which is the target's exception when
				// invoke fails.
				throw new RuntimeException(e.getCause());
			}
		} else {
			try {
				object = objectClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getCause());
			}
			recursivelySetEntity(object, (SoapObject) value);
		}
		return object;
	}
	
	private Class<?> findClass(String objectClassName) {
		Class<?> objectClass;
		objectClass = objectClasses.get(objectClassName);
		if (objectClass == null) {
			try {
				// Type names in the spec are simple names resolved inside the entity package, for
				// example "ConferenceInfo".
				objectClass = Class.forName("com.dorvonor.mmeeting.sdk.entity." + objectClassName, true, classLoader);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("Class " + objectClassName + " not found.");
			}
			objectClasses.put(objectClassName, objectClass);
		}
		return objectClass;
	}
	
	private void recursivelySetEntity(Object object, SoapObject wrapperNode) {
		EntityFieldSetter fieldSetter = new EntityFieldSetter(object); 
		PropertyInfo pinfo = new PropertyInfo();
		for (int i = 0; i < wrapperNode.getPropertyCount(); ++i) {
			wrapperNode.getPropertyInfo(i, pinfo);
			String nodeName = pinfo.getName();
			Object nodeValue = pinfo.getValue();
			boolean success = false;
			try {
				// Simple fields are tried first; a FieldIsNotSimpleException sends the node down
				// the nested-object path instead.
				fieldSetter.setSimpleType(nodeName, nodeValue);
				success = true;
			} catch (FieldIsNotSimpleException e) {
				// no-op, the field is not simple type, so we continue to treat it as object below
			}
			if (!success) {
				// The next level is an simple object
				Object innerObject = fieldSetter.initSingleEntity(nodeName);
				// A nested node is expected to be a SoapObject, so the cast fails if a non-simple
				// field holds a primitive value.
				recursivelySetEntity(innerObject, (SoapObject) nodeValue);
				fieldSetter.set(nodeName, innerObject);
			}
		}
	}

	@Override
	public GenericResponse parse(SoapObject result) {
		GenericResponse response = new GenericResponse();
		
		for (int i = 0; i < result.getPropertyCount(); ++i) {
			PropertyInfo pinfo = new PropertyInfo(); 
			result.getPropertyInfo(i, pinfo);
			
			String node_name = pinfo.getName();
			Object node_obj = pinfo.getValue();
			// The type is looked up under ACTION, so the spec must have a response named after the
			// action, such as "DisplayConference".
			String node_type = findNodeTypeInSpec(ACTION, node_name);
			if ("string".equals(node_type)) {
				response.setNode(node_name, node_obj.toString());
			} else if ("int".equals(node_type)) {
				// Numeric and boolean values arrive as text, so they are parsed from toString(); a
				// malformed number throws NumberFormatException.
				response.setNode(node_name, Integer.parseInt(node_obj.toString()));
			} else if ("boolean".equals(node_type)) {
				response.setNode(node_name, Boolean.parseBoolean(node_obj.toString()));
			} else if ("long".equals(node_type)) {
				response.setNode(node_name, Long.parseLong(node_obj.toString()));
			} else if (node_type != null && node_type.startsWith("Collection:")) {
				throw new RuntimeException("Not implemented yet.");
			} else if (node_type != null) {
				response.setNode(node_name, contructEnumOrObject(node_type, node_obj));
			} else {
				// Nodes with no type in the spec are logged and dropped, not stored.
				Log.w(TAG, "No type respondance is set to node " + node_name + ". Data are discarded.");
			}
		}
		Object code = response.getNode("code");
		// Every response spec must declare "code" as int; otherwise the cast fails, or code is
		// null and the next line throws.
		response.setCode((Integer) code);
		response.setDescription(ErrorCodeUtils.getErrorDescription(ACTION, code.toString()));
		
		return response;
	}
	
	public static class SetterMethod {
		Method setter;
		Class<?> fieldType;
	}
}
