/*
 * Downloads an XML document from a URL and turns each predstava element into a Predstava,
 * returning them as a list. parse builds a SAX reader with external entity resolution turned off
 * and gives it an anonymous handler. It then fetches the response body through the shared HTTP
 * client from SplashActivity and feeds that stream to the reader. The handler keeps one boolean
 * per known child element: startElement sets it, characters appends text to the matching field,
 * and endElement clears it, adding the finished object to the list at the closing predstava tag. A
 * failure at any step sends one NO_INTERNET_CONNECTION broadcast through the context.
 */
package com.calririx.icinestar.data.models.remote;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calririx.icinestar.data.models.Predstava;
import com.calririx.icinestar.presentation.activities.SplashActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SaxPredstave
{	
	/**
	 * Used only to send the failure broadcast at the end of parse.
	 */
	private final Context context;
	//internet connection
	private boolean check_internet_connection = false;
	
	public SaxPredstave(Context context){
        this.context = context;
	}
	
	/**
	 * Replaced with a new list at the start of each parse call, so a list returned by an earlier
	 * call is not added to by later calls; the handler adds to whatever list this field holds at
	 * the time.
	 */
	private ArrayList<Predstava> predstave;
	/**
	 * Returns the Predstava objects whose closing tag was reached. Exceptions raised inside the
	 * try are caught here, so callers get a list, possibly empty, rather than an exception, and
	 * the broadcast tells the app that something failed.
	 */
	public List<Predstava> parse(String url)
	{
		Log.i("SaxProjekcije - parse", "enter");
		// A fresh list for every call; this is the object returned, even when nothing could be
		// parsed.
		predstave = new ArrayList<Predstava>();
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
        try
        {
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // do not resolve external entities from the downloaded document
            try {
            	reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
            	// parser does not support these features
            }
            // A new handler is made for every call, so its flags and current object start false
            // and empty each time and never carry over from an earlier parse.
            reader.setContentHandler(new DefaultHandler()
            {
            	//parser fields
            	boolean inPredstava = false;
            	// The object being filled. It is replaced at each opening predstava tag and added
            	// to the list at the matching closing tag.
            	Predstava predstava;
            	
            	//predstava variables
            	
    			boolean inPerformanceOID = false;
    			// A child flag is set only while inside a predstava, so elements with these names
    			// that appear elsewhere in the document leave their flag false and their text is
    			// ignored.
    			boolean inCentreOID = false;
    			boolean inCentreName = false;
    			boolean inPerformanceTitle = false;
    			boolean inAuditoriumOID = false;
    			boolean inAuditoriumName = false;
    			boolean inPriceName = false;
    			boolean inPriceName2 = false;
    			boolean inPriceName3 = false;
    			boolean inPriceName4 = false;
    			boolean inPrice_1_Seating_Area_1 = false;
    			boolean inPrice_1_Seating_Area_2 = false;
    			boolean inPrice_1_Seating_Area_3 = false;
    			boolean inPrice_1_Seating_Area_4 = false;
    			boolean inAccess = false;
    			boolean inPerformance_Date = false;
    			boolean inStart_Time = false;
            	
            	@Override
            	public void startDocument() throws SAXException
            	{
            		super.startDocument();
            	}
            	
            	@Override
            	public void startElement(String uri, String localName, String qName, Attributes attributes)
            			throws SAXException
            	{
            		super.startElement(uri, localName, qName, attributes);
            		// Names are matched exactly, with case, against localName. An element not
            		// listed here changes no state.
            		if(localName.compareTo("predstava") == 0)
        			{
        				// A new object for each predstava, so text from one performance never runs
        				// into the next.
        				predstava = new Predstava();
        				inPredstava = true;
        			}
            		else if(localName.compareTo("PerformanceOID") ==0)
        			{
        				if(inPredstava)
        					inPerformanceOID = true;
        			}
            		else if(localName.compareTo("CentreOID") ==0)
        			{

        				if(inPredstava)
        					inCentreOID = true;
        			}
            		else if(localName.compareTo("CentreName") ==0)
        			{
        				if(inPredstava)
        					inCentreName = true;
        			}
            		else if(localName.compareTo("PerformanceTitle") ==0)
        			{

        				if(inPredstava)
        					inPerformanceTitle = true;
        			}
            		else if(localName.compareTo("AuditoriumOID") ==0)
        			{
        				if(inPredstava)
        					inAuditoriumOID = true;
        			}
            		else if(localName.compareTo("AuditoriumName") ==0)
        			{

        				if(inPredstava)
        					inAuditoriumName = true;
        			}
            		else if(localName.compareTo("PriceName") ==0)
        			{
        				if(inPredstava)
        					inPriceName = true;
        			}
            		else if(localName.compareTo("PriceName2") ==0)
        			{
        				if(inPredstava)
        					inPriceName2 = true;
        			}
            		else if(localName.compareTo("PriceName3") ==0)
        			{
        				if(inPredstava)
        					inPriceName3 = true;
        			}
            		else if(localName.compareTo("PriceName4") ==0)
        			{
        				if(inPredstava)
        					inPriceName4 = true;
        			}
            		else if(localName.compareTo("Price_1_Seating_Area_1") ==0)
        			{
        				if(inPredstava)
        					inPrice_1_Seating_Area_1 = true;
        			}
            		else if(localName.compareTo("Price_1_Seating_Area_2") ==0)
        			{
        				if(inPredstava)
        					inPrice_1_Seating_Area_2 = true;
        			}
            		else if(localName.compareTo("Price_1_Seating_Area_3") ==0)
        			{
        				if(inPredstava)
        					inPrice_1_Seating_Area_3 = true;
        			}
            		else if(localName.compareTo("Price_1_Seating_Area_4") ==0)
        			{
        				if(inPredstava)
        					inPrice_1_Seating_Area_4 = true;
        			}
            		else if(localName.compareTo("Access") ==0)
        			{
        				if(inPredstava)
        					inAccess = true;
        			}
            		else if(localName.compareTo("Performance_Date") ==0)
        			{
        				if(inPredstava)
        					inPerformance_Date = true;
        			}
            		else if(localName.compareTo("Start_Time") ==0)
        			{
        				if(inPredstava)
        					inStart_Time = true;
        			}
            		        		            		    		            		
            	}
            	
            	@Override
            	public void endElement(String uri, String localName, String qName) throws SAXException
            	{
            		super.endElement(uri, localName, qName);
            		
            		// A child's end tag clears its flag whether or not it was inside a predstava.
            		// Clearing it is what stops the whitespace between sibling elements from being
            		// appended to the field just closed.
            		if(localName.equals("predstava"))
        			{
        				inPredstava = false;
        				// The object is added here rather than at the start tag, so a predstava
        				// cut off by a failed parse never reaches the list.
        				predstave.add(predstava);
        			}
        			else if(localName.equals("PerformanceOID"))
        					inPerformanceOID = false;
        			else if(localName.equals("CentreOID"))
    					inCentreOID = false;
        			else if(localName.equals("CentreName"))
    					inCentreName = false;
        			else if(localName.equals("PerformanceTitle"))
    					inPerformanceTitle = false;
        			else if(localName.equals("AuditoriumOID"))
    					inAuditoriumOID = false;
        			else if(localName.equals("AuditoriumName"))
    					inAuditoriumName = false;
        			else if(localName.equals("PriceName"))
    					inPriceName = false;
        			else if(localName.equals("PriceName2"))
    					inPriceName2 = false;
        			else if(localName.equals("PriceName3"))
    					inPriceName3 = false;
        			else if(localName.equals("PriceName4"))
    					inPriceName4 = false;        			
        			else if(localName.equals("Price_1_Seating_Area_1"))
    					inPrice_1_Seating_Area_1 = false;
        			else if(localName.equals("Price_1_Seating_Area_2"))
    					inPrice_1_Seating_Area_2 = false;
        			else if(localName.equals("Price_1_Seating_Area_3"))
    					inPrice_1_Seating_Area_3 = false;
        			else if(localName.equals("Price_1_Seating_Area_4"))
    					inPrice_1_Seating_Area_4 = false;
        			else if(localName.equals("Access"))
    					inAccess = false;    				
        			else if(localName.equals("Performance_Date"))
    					inPerformance_Date = false;
        			else if(localName.equals("Start_Time"))
    					inStart_Time = false;      			
            	}
            	
            	@Override
            	public void characters(char[] ch, int start, int length) throws SAXException
            	{
            		super.characters(ch, start, length);
            		// The parser may deliver one element's text over several calls, so each chunk
            		// is appended after the field's current value. For example, the chunks "Ham"
            		// and then "let" together add "Hamlet" to the title.
            		String value = new String(ch, start, length);
            		// Text outside a predstava, or directly inside it between children, matches no
            		// set flag and is dropped.
            		if(inPredstava)
            		{
            			if(inPerformanceOID)
            				predstava.setPerformanceOID(predstava.getPerformanceOID() + value);
            			else if(inCentreOID)
            				predstava.setCentreOID(predstava.getCentreOID() + value);
            			else if(inCentreName)
            				predstava.setCentreName(predstava.getCentreName() + value);
            			else if(inPerformanceTitle)
            				predstava.setPerformanceTitle(predstava.getPerformanceTitle() + value);
            			else if(inAuditoriumOID)
            				predstava.setAuditoriumOID(predstava.getAuditoriumOID() + value);
            			else if(inAuditoriumName)
            				predstava.setAuditoriumName(predstava.getAuditoriumName() + value);
            			else if(inPriceName)
            				predstava.setPriceName(predstava.getPriceName() + value);
            			else if(inPriceName2)
            				predstava.setPriceName2(predstava.getPriceName2() + value);
            			else if(inPriceName3)
            				predstava.setPriceName3(predstava.getPriceName3() + value);
            			else if(inPriceName4)
            				predstava.setPriceName4(predstava.getPriceName4() + value);
            			else if(inPrice_1_Seating_Area_1)
            				predstava.setPrice_1_Seating_Area_1(predstava.getPrice_1_Seating_Area_1() + value);
            			else if(inPrice_1_Seating_Area_2)
            				predstava.setPrice_1_Seating_Area_2(predstava.getPrice_1_Seating_Area_2() + value);
            			else if(inPrice_1_Seating_Area_3)
            				predstava.setPrice_1_Seating_Area_3(predstava.getPrice_1_Seating_Area_3() + value);
            			else if(inPrice_1_Seating_Area_4)
            				predstava.setPrice_1_Seating_Area_4(predstava.getPrice_1_Seating_Area_4() + value);
            			else if(inAccess)
            				predstava.setAccess(predstava.getAccess() + value);            				 						            				
            			else if(inPerformance_Date)
            				predstava.setPerformance_Date(predstava.getPerformance_Date() + value);
            			else if(inStart_Time)
            				predstava.setStart_Time(predstava.getStart_Time() + value);            				            				
            		}            		
            	}
            });
            InputStream is = null;
        	
        	// 1. InputStream
        	try {
        		// A failure while building the request, executing it or opening the body is
        		// recorded in the flag rather than ending the method.
        		HttpGet get = new HttpGet(url);
        		HttpResponse response = SplashActivity.getHttpclient().execute(get);
        		HttpEntity entity = response.getEntity();
        		is	= entity.getContent();   		
        	} catch (Exception e){       		
        		check_internet_connection = true;
        	}
            // The handler callbacks run on this thread during this call. By the time it returns,
            // every completed predstava is already in the list.
            reader.parse(new InputSource(is));
        }
        catch(Exception e)
        {
            // This catch covers parser setup, the parse itself and any exception the handler
            // raises. Entries completed before the exception stay in the list that is returned.
            Log.e("xml_perf", "SAX parsing failed", e);
            check_internet_connection = true;
        }
        
        if(predstave==null)
        	check_internet_connection = true;
        
        if(check_internet_connection)
        {
			// Only one broadcast is sent per call, however many steps failed. The flag is reset so
			// the next call on this instance starts clear.
			Intent broadcastIntent = new Intent("NO_INTERNET_CONNECTION");
        	context.sendBroadcast(broadcastIntent);
        	check_internet_connection = false;
        }
        
        return predstave;
	}
}
