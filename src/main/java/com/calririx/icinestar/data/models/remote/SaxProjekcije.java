/*
 * Downloads an XML document and builds a Projekcija from each projekcija element, returning them
 * as a list. parse sets up a SAX reader with external entities off and attaches an anonymous
 * handler. It fetches the body through SplashActivity's shared HTTP client and parses it only if a
 * stream was obtained. The handler tracks the open child element with boolean flags: string fields
 * are appended chunk by chunk, while VrstaSort and FilmId are collected as text and converted to
 * int at their end tags. A failure at any step sends a single NO_INTERNET_CONNECTION broadcast.
 */
package com.calririx.icinestar.data.models.remote;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calririx.icinestar.data.models.Projekcija;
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

public class SaxProjekcije 
{
	/**
	 * Used only to send the failure broadcast.
	 */
	private final Context context;
	//internet connection
	private boolean check_internet_connection = false;
	
	public SaxProjekcije(Context context){
        this.context = context;
	}
	
	/**
	 * Replaced with a new list on each call. The handler appends finished projekcija objects to
	 * whichever list this field holds.
	 */
	private ArrayList<Projekcija> projekcije;
	/**
	 * Returns every projekcija whose end tag was reached before the document ended or a failure
	 * stopped parsing. Exceptions inside the try are caught and turned into the broadcast, so
	 * callers always receive the list.
	 */
	public List<Projekcija> parse(String url)
	{
		Log.i("SaxProjekcije", "start parse");
		projekcije = new ArrayList<Projekcija>();
		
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
            // A new handler for each call, so flags, the current object and the number buffer
            // always start fresh.
            reader.setContentHandler(new DefaultHandler()
            {
            	//parser fields
            	boolean inProjekcija = false;
            	// The object being filled. It is created at each opening projekcija tag and added
            	// to the list at its closing tag.
            	Projekcija projekcija;
            	
            	//projekcija variables
    			boolean inFilmOID = false;
    			boolean inCenterOID = false;
    			boolean inPerformanceOID = false;
    			boolean inPerformanceDate = false;
    			boolean inStartTime = false;
    			boolean inEndTime = false;
    			boolean inAuditoriumName = false;
    			boolean inAuditoriumOID = false;
    			boolean inVrsta = false;
    			boolean inFilmId = false;
    			boolean inVrstaSort = false;
    			// The text of the open VrstaSort or FilmId, gathered from all its chunks and read as a
    			// number at its end tag. Blank text leaves the number unset.
    			String number = "";
            	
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
            		// Names are matched exactly, with case. Child flags are set only inside a
            		// projekcija, so same-named elements elsewhere are ignored.
            		if(localName.compareTo("projekcija") == 0)
        			{
        				projekcija = new Projekcija();
        				inProjekcija = true;
        			}
            		else if(localName.compareTo("FilmOID") ==0)
        			{
        				if(inProjekcija)
        					inFilmOID = true;
        			}
            		else if(localName.compareTo("CenterOID") ==0)
        			{

        				if(inProjekcija)
        					inCenterOID = true;
        			}
            		else if(localName.compareTo("PerformanceOID") ==0)
        			{
        				
        				if(inProjekcija)
        					inPerformanceOID = true;
        			}
            		else if(localName.compareTo("PerformanceDate") ==0)
        			{
        				if(inProjekcija)
        					inPerformanceDate = true;
        			}
            		else if(localName.compareTo("StartTime") ==0)
        			{
        				if(inProjekcija)
        					inStartTime = true;
        			}
            		else if(localName.compareTo("EndTime") ==0)
        			{
        				if(inProjekcija)
        					inEndTime = true;
        			}
            		else if(localName.compareTo("AuditoriumName") ==0)
        			{
        				if(inProjekcija)
        					inAuditoriumName = true;
        			}
            		else if(localName.compareTo("AuditoriumOID") ==0)
        			{
        				if(inProjekcija)
        					inAuditoriumOID = true;
        			}
            		else if(localName.compareTo("Vrsta") ==0)
        			{
        				if(inProjekcija)
        					inVrsta = true;
        			}
            		else if(localName.compareTo("VrstaSort") ==0)
        			{
        				if(inProjekcija)
        					inVrstaSort = true;
        			}
            		else if(localName.compareTo("FilmId") ==0)
        			{
        				if(inProjekcija)
        					inFilmId = true;
        			}
            	}
            	
            	@Override
            	public void endElement(String uri, String localName, String qName) throws SAXException
            	{
            		super.endElement(uri, localName, qName);
            		
            		if(localName.equals("projekcija"))
        			{
        				inProjekcija = false;
        				// The object is added only at the end tag, so a projekcija whose parse is
        				// cut short is left out.
        				projekcije.add(projekcija);
        			}
        			else if(localName.equals("FilmOID"))
        					inFilmOID = false;
        			else if(localName.equals("CenterOID"))
    					inCenterOID = false;
        			else if(localName.equals("PerformanceOID"))
    					inPerformanceOID = false;
        			else if(localName.equals("PerformanceDate"))
    					inPerformanceDate = false;
        			else if(localName.equals("StartTime"))
    					inStartTime = false;
        			else if(localName.equals("EndTime"))
    					inEndTime = false;      			    			      			
        			else if(localName.equals("AuditoriumName"))
    					inAuditoriumName = false;
        			else if(localName.equals("AuditoriumOID"))
    					inAuditoriumOID = false;
        			else if(localName.equals("Vrsta"))
    					inVrsta = false;        			
        			else if(localName.equals("VrstaSort"))
        			{
    					inVrstaSort = false;
    					// For example, the chunks " 1" and "2 " gather as " 12 ", which trims to
    					// "12" and is stored as 12. Non-numeric text such as "abc" makes parseInt
    					// throw NumberFormatException; that ends the parse through the outer
    					// catch, drops the current projekcija and triggers the broadcast.
    					if(!number.trim().isEmpty())
    						projekcija.setVrstaSort(Integer.parseInt(number.trim()));
    					// The buffer is cleared after every VrstaSort or FilmId end tag, so the
    					// text of one is never prefixed to the next.
    					number = "";
        			}
        			else if(localName.equals("FilmId"))
        			{
    					inFilmId = false;    			
    					if(!number.trim().isEmpty())
    						projekcija.setFilmId(Integer.parseInt(number.trim()));
    					number = "";
        			}
            	}
            	
            	@Override
            	public void characters(char[] ch, int start, int length) throws SAXException
            	{
            		super.characters(ch, start, length);
            		// Text can arrive in several chunks. The string fields append each chunk, and the
            		// two numbers gather theirs in number, so a split value is rebuilt whole.
            		// Whitespace between children is dropped because no child flag is set then.
            		String value = new String(ch, start, length);
            		if(inProjekcija)
            		{
            			if(inFilmOID)
            				projekcija.setFilmOID(projekcija.getFilmOID() + value);
            			else if(inCenterOID)
            				projekcija.setCenterOID(projekcija.getCenterOID() + value);
            			else if(inPerformanceOID)
            				projekcija.setPerformanceOID(projekcija.getPerformanceOID() + value);
            			else if(inPerformanceDate)
            				projekcija.setPerformanceDate(projekcija.getPerformanceDate() + value);
            			else if(inStartTime)
            				projekcija.setStartTime(projekcija.getStartTime() + value);
            			else if(inEndTime)
            				projekcija.setEndTime(projekcija.getEndTime() + value);
            			else if(inAuditoriumName)
            				projekcija.setAuditoriumName(projekcija.getAuditoriumName() + value);
            			else if(inAuditoriumOID)
            				projekcija.setAuditoriumOID(projekcija.getAuditoriumOID() + value);
            			else if(inVrsta)
            				projekcija.setVrsta(projekcija.getVrsta() + value);
            			else if(inVrstaSort || inFilmId)
            				number += value;
            			
            		}
            			
            	}
            });
            InputStream is = null;
        	
        	// 1. InputStream
        	try {
        		// A failure while requesting or opening the body only sets the flag, and is stays
        		// null.
        		HttpGet get = new HttpGet(url);
        		
        		HttpResponse response = SplashActivity.getHttpclient().execute(get);
        		HttpEntity entity = response.getEntity();
        		is	= entity.getContent();
        	} catch (Exception e){
        		check_internet_connection = true;
        	}
        	
        	// Without a stream the parse is skipped, so a failed download returns the empty list
        	// and still triggers the broadcast below.
        	if(is!=null)
        		reader.parse(new InputSource(is));
        }
        catch(Exception e)
        {
            // This catch covers parser setup, the parse and exceptions from the handler, including
            // a failed number conversion. Objects completed before the failure remain in the list.
            Log.e("xml_perf", "SAX parsing failed", e);
            check_internet_connection = true;
        }
        
        if(projekcije==null)
        	check_internet_connection = true;
        
        if(check_internet_connection)
        {
			// Only one broadcast is sent per call, however many steps failed. The flag is reset so
			// the next call on this instance starts clear.
			Intent broadcastIntent = new Intent("NO_INTERNET_CONNECTION");
        	context.sendBroadcast(broadcastIntent);
        	check_internet_connection = false;
        }
		
		
		Log.i("SaxProjekcije", "end parse");
		return projekcije;
	}
}
