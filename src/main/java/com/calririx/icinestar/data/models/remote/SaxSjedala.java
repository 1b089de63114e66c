/*
 * Downloads an XML document from a URL over HTTP and turns each "seat" element that closes before
 * any failure into a Sjedalo, copying the text of its known child elements into the matching
 * fields. parse builds a fresh list and configures a SAX reader with an anonymous handler whose
 * boolean flags track which element is open. It then streams the HTTP response body straight into
 * that reader. Failures are logged and appended to the static MainActivity.sParseResult, and they
 * trigger one "NO_INTERNET_CONNECTION" broadcast through the stored Context. The list is returned
 * even after a failure, holding whatever seats were completed before it.
 */
package com.calririx.icinestar.data.models.remote;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calririx.icinestar.data.models.Sjedalo;
import com.calririx.icinestar.presentation.activities.MainActivity;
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

/**
 * Parsira sjedala iz XML-a.
 */
public class SaxSjedala {
    /**
     * Result list, replaced by a new ArrayList at the start of each parse call and filled by the
     * handler's endElement, so a list already returned is not touched by later calls.
     */
    private ArrayList<Sjedalo> sjedala;
    /**
     * Used only to send the failure broadcast at the end of parse.
     */
    private final Context context;

    /**
     * Raised by either catch block; read and reset to false after the broadcast, so the next call
     * on this instance starts clear.
     */
    private boolean check_internet_connection = false;

    public SaxSjedala(Context context) {
        this.context = context;
    }

    /**
     * Returns the seats parsed from the XML at url; the result is never null because the list is
     * created before anything can fail.
     */
    public List<Sjedalo> parse(String url) {

        sjedala = new ArrayList<>();
        // Clearing the shared static message first means that what this method leaves in
        // sParseResult is only this call's errors, followed by the url.
        MainActivity.sParseResult = "";

        // Get a SAXParser from the SAXPArserFactory
        SAXParserFactory spf = SAXParserFactory.newInstance();
              SAXParser sp;
        try {
           // Parser creation, reader setup and the parse itself all sit in this try, so any
           // exception from them, including one thrown by xr.parse, ends up in the outer catch
           // below.
           sp = spf.newSAXParser();
       
        // Get the XMLReader of the SAXParser we created
        XMLReader xr = sp.getXMLReader();
        // Do not resolve external entities from the downloaded XML
        try {
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // A reader that rejects these features only logs a warning; parsing still goes ahead
            // with that reader's default entity handling.
            Log.w("xml_perf", "External entity features not supported - " + e.getMessage());
        }
        // Create a new ContentHandler and apply it to the XML-Reader
        DefaultHandler handler = new DefaultHandler() {

            // <code>State keeping variables for parsing</code>

            Sjedalo currentSeat;
            // True between the start and end of a "seat" element; every child flag below is raised
            // only while it is true, so elements with the same names outside a seat are ignored.
            boolean inSeat = false;
            // Each flag marks that the element of the same name is open inside the current seat;
            // characters() sends text to the field whose flag is set.
            boolean inSeat_number = false;
            boolean inX_pos = false;
            boolean inY_pos = false;
            boolean inSeat_row = false;
            boolean inSeat_seat = false;
            boolean inSeat_type = false;
            boolean inSeating_area_number = false;
            boolean inSeat_size_pixel = false;
            boolean inSeat_status = false;
            boolean inReservation_number = false;
            boolean inSeat_symbol_group = false;
            boolean inSeat_symbol_group2 = false;
            boolean inSeat_type_graphic = false;
            boolean inPallete = false;
          
            @Override
            public void startDocument() throws SAXException {
                super.startDocument();
            }

            @Override
            public void startElement(String uri, String localName, String qName,
                    Attributes attribs) throws SAXException {
                super.startElement(uri, localName, qName, attribs);
                
                // compareTo(...) == 0 is the same exact, case-sensitive match that equals()
                // performs in endElement.
                if (localName.compareTo("seat") == 0) {
                    // A new Sjedalo is made at each opening "seat", so no two seats added to the
                    // list share an object.
                    currentSeat = new Sjedalo();
                    inSeat = true;
                } else if (localName.compareTo("seat_number") == 0) {
                    if (inSeat) {
                        inSeat_number = true;
                    }
                } else if (localName.compareTo("x-pos") == 0) {
                    if (inSeat) {
                        inX_pos = true;
                    }
                } else if (localName.compareTo("y-pos") == 0) {
                    if (inSeat) {
                        inY_pos = true;
                    }
                } else if (localName.compareTo("seat_row") == 0) {
                    if (inSeat) {
                        inSeat_row = true;
                    }
                } else if (localName.compareTo("seat_seat") == 0) {
                    if (inSeat) {
                        inSeat_seat = true;
                    }
                } else if (localName.compareTo("seat_type") == 0) {
                    if (inSeat) {
                        inSeat_type = true;
                    }
                } else if (localName.compareTo("seating_area_number") == 0) {
                    if (inSeat) {
                        inSeating_area_number = true;
                    }
                } else if (localName.compareTo("seat_size_pixel") == 0) {
                    if (inSeat) {
                        inSeat_size_pixel = true;
                    }
                } else if (localName.compareTo("seat_status") == 0) {
                    if (inSeat) {
                        inSeat_status = true;
                    }
                } else if (localName.compareTo("reservation_number") == 0) {
                    if (inSeat) {
                        inReservation_number = true;
                    }
                } else if (localName.compareTo("seat_symbol_group") == 0) {
                    if (inSeat) {
                        inSeat_symbol_group = true;
                    }
                } else if (localName.compareTo("seat_symbol_group2") == 0) {
                    if (inSeat) {
                        inSeat_symbol_group2 = true;
                    }
                } else if (localName.compareTo("seat_type_graphic") == 0) {
                    if (inSeat) {
                        inSeat_type_graphic = true;
                    }
                } else if (localName.compareTo("pallete") == 0) {
                    if (inSeat) {
                        inPallete = true;
                    }
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName)
                    throws SAXException {
                super.endElement(uri, localName, qName);
                // Closing a seat appends it, so seats appear in the list in document order; a seat
                // whose end tag is never reached, for example because of a parse error, is not
                // added.
                if (localName.equals("seat")) {
                    inSeat = false;
                    sjedala.add(currentSeat);
                } else if (localName.equals("seat_number")) {
                    // Child flags are cleared whatever inSeat is, which is harmless because they
                    // are only ever raised inside a seat.
                    inSeat_number = false;
                } else if (localName.equals("x-pos")) {
                    inX_pos = false;
                } else if (localName.equals("y-pos")) {
                    inY_pos = false;
                } else if (localName.equals("seat_row")) {
                    inSeat_row = false;
                } else if (localName.equals("seat_seat")) {
                    inSeat_seat = false;
                } else if (localName.equals("seat_type")) {
                    inSeat_type = false;
                } else if (localName.equals("seating_area_number")) {
                    inSeating_area_number = false;
                } else if (localName.equals("seat_size_pixel")) {
                    inSeat_size_pixel = false;
                } else if (localName.equals("seat_status")) {
                    inSeat_status = false;
                } else if (localName.equals("reservation_number")) {
                    inReservation_number = false;
                } else if (localName.equals("seat_symbol_group")) {
                    inSeat_symbol_group = false;
                } else if (localName.equals("seat_symbol_group2")) {
                    inSeat_symbol_group2 = false;
                } else if (localName.equals("seat_type_graphic")) {
                    inSeat_type_graphic = false;
                } else if (localName.equals("pallete")) {
                    inPallete = false;
                }
            }

            @Override
            public void characters(char ch[], int start, int length)
                    throws SAXException {
                super.characters(ch, start, length);
                // SAX may deliver the text of one element in several chunks, so each chunk is
                // appended to the field instead of replacing it: "12" arriving as "1" and then "2"
                // adds "12" to whatever the field held when the Sjedalo was created.
                String value = new String(ch, start, length);
                
                // Text with no child flag set, such as whitespace between child elements, matches
                // no branch and is dropped; the else-if chain gives text only to the first flag
                // that is set.
                if (inSeat) {
                    if (inSeat_number) {
                        currentSeat.setSeat_number(currentSeat
                                .getSeat_number() + value);
                    } else if (inX_pos) {
                                        
                        currentSeat.setX_pos(currentSeat
                                .getX_pos() + value);
                    } else if (inY_pos) {
                        currentSeat.setY_pos(currentSeat
                                .getY_pos() + value);
                    } else if (inSeat_row) {
                        currentSeat.setSeat_row(currentSeat
                                .getSeat_row() + value);
                    } else if (inSeat_seat) {
                        currentSeat.setSeat_seat(currentSeat
                                .getSeat_seat() + value);
                    } else if (inSeat_type) {
                        currentSeat.setSeat_type(currentSeat
                                .getSeat_type() + value);
                    } else if (inSeating_area_number) {
                        currentSeat.setSeating_area_number(currentSeat
                                .getSeating_area_number() + value);
                    } else if (inSeat_size_pixel) {
                        currentSeat.setSeat_size_pixel(currentSeat
                                .getSeat_size_pixel() + value);
                    } else if (inSeat_status) {
                        currentSeat.setSeat_status(currentSeat
                                .getSeat_status() + value);
                    } else if (inReservation_number) {
                        currentSeat.setReservation_number(currentSeat
                                .getReservation_number() + value);
                    } else if (inSeat_symbol_group) {
                        currentSeat.setSeat_symbol_group(currentSeat
                                .getSeat_symbol_group() + value);
                    } else if (inSeat_symbol_group2) {
                        currentSeat.setSeat_symbol_group2(currentSeat
                                .getSeat_symbol_group2() + value);
                    } else if (inSeat_type_graphic) {
                        currentSeat.setSeat_type_graphic(currentSeat
                                .getSeat_type_graphic() + value);
                    } else if (inPallete) {
                        currentSeat.setPallete(currentSeat
                                .getPallete() + value);
                    }
                }
            }
        };

        // The handler must be attached before parse, since the reader reports every event of the
        // document to it.
        xr.setContentHandler(handler);

        // Download the XML over HTTP and parse it
        InputStream stream = null;

        // This inner try covers only the HTTP request; a failure is recorded here and execution
        // still goes on to xr.parse below.
        try {
            HttpGet httpget = new HttpGet(url);
            // The HTTP client is the shared one held by SplashActivity, and the response body is
            // read by the parser as a stream rather than loaded first.
            HttpResponse response = SplashActivity.getHttpclient().execute(httpget);
            HttpEntity entity = response.getEntity();
            stream = entity.getContent();

        } catch (Exception e) {
            Log.e("xml_perf", "SAX parsing failed 1 - " + e.getMessage());
            // Each error message is appended with a newline, so a failure with message "timeout"
            // adds "timeout\n".
            MainActivity.sParseResult += e.getMessage() + "\n";
            check_internet_connection = true;
        }

        // Parsing runs synchronously; all handler callbacks, and so all additions to sjedala,
        // happen before this call returns or throws.
        xr.parse(new InputSource(stream));

        // Parsing has finished.
       
        } catch (Exception e) {
            // Reached for parser configuration errors and for any exception from xr.parse,
            // including malformed XML; seats closed before the error stay in the list.
            Log.e("xml_perf", "SAX parsing failed 2 - " + e.getMessage(), e);
            MainActivity.sParseResult += e.getMessage() + "\n";
            check_internet_connection = true;
        }
        if (sjedala == null) {
            check_internet_connection = true;
        }

        // At most one broadcast is sent per call, however many errors were recorded.
        if (check_internet_connection) {
            Intent broadcastIntent = new Intent("NO_INTERNET_CONNECTION");
            context.sendBroadcast(broadcastIntent);
            check_internet_connection = false;
        }
        // When any error was recorded, the url is appended last, so a single failure with message
        // "timeout" leaves "timeout\n" followed by the url; with no errors the string stays empty.
        if (!MainActivity.sParseResult.equalsIgnoreCase("")) {
            MainActivity.sParseResult += url;
        }
        // Return the sjedala ArrayList
        return sjedala;
    }
}
