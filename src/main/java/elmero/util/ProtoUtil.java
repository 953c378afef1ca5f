/*
 * Parses an XML document given as a string with SAX and feeds its events to the caller's handler.
 */
package elmero.util;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * 协议基本工具
 * 
 */
public class ProtoUtil
{
	/**
	 * The path argument is the XML text itself. It is encoded as UTF-8 and parsed from memory, and
	 * external entities resolve to empty input instead of being fetched. Parser and handler errors
	 * propagate as exceptions.
	 */
	public static void parserXML( String path, DefaultHandler handler ) throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		reader.setContentHandler( handler );
		// 外部实体一律解析为空内容，不读取外部资源
		reader.setEntityResolver( new EntityResolver()
		{
			@Override
			public InputSource resolveEntity( String publicId, String systemId )
			{
				return new InputSource( new StringReader( "" ) );
			}
		} );

		byte[] bs = path.getBytes( "UTF-8" );
		ByteArrayInputStream bais = new ByteArrayInputStream( bs );

		reader.parse( new InputSource( bais ) );
		bais.close();

	}

	
}
