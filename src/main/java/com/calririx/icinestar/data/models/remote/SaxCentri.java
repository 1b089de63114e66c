/*
 * Downloads an XML list of centres over HTTP and streams it through a SAX handler that builds one
 * Centar per centar element. The element's CenterOID, CenterName, City, Address, Phone, Fax,
 * longitude, latitude, CenterAbbr, Currency and DX4 children each feed the Centar field of the
 * same name. The handler sets one flag per child on its start tag and clears it on its end tag,
 * and characters appends text to the flagged field. Download or parse failures set
 * check_internet_connection, which triggers a NO_INTERNET_CONNECTION broadcast through the
 * context. Whatever centres were completed are returned.
 */
package com.calririx.icinestar.data.models.remote;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.presentation.activities.SplashActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SaxCentri {

    /**
     * Used only to send the failure broadcast at the end of parse.
     */
    final private Context context;
    private ArrayList<Centar> centri;
    /**
     * Cleared again after the broadcast, so the next parse on this instance does not inherit a
     * past failure.
     */
    private boolean check_internet_connection = false;

    public SaxCentri(Context context) {
        this.context = context;
    }

    /**
     * Starts a new list on every call, so results from earlier calls are not mixed in and the
     * returned list is never null.
     */
    public List<Centar> parse(String url) {
        centri = new ArrayList<Centar>();

        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // do not resolve external entities from the downloaded document
            try {
                // Unsupported features make setFeature throw; the exception is dropped and the
                // reader keeps its default settings.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            // All parsing state is held in this handler instance, so it is created fresh for each
            // document.
            DefaultHandler defaultHandler = new DefaultHandler() {
                boolean inCentar = false;
                boolean inCenterOID = false;
                boolean inCenterName = false;
                boolean inCity = false;
                boolean  inAddress = false;
                boolean  inPhone = false;
                boolean  inFax = false;
                boolean inLongitude = false;
                boolean inLatitude = false;
                boolean  inCenterAbbr = false;
                boolean  inCurrency = false;
                boolean inDX4 = false;

                Centar centar;

                @Override
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes)
                        throws SAXException {
                    super.startElement(uri, localName, qName, attributes);
                    // Tag names are matched exactly and case-sensitively, so longitude and
                    // latitude must be lower-case while the other children start with a capital
                    // letter.
                    if (localName.compareTo("centar") == 0) {
                        centar = new Centar();
                        inCentar = true;
                    } else if (localName.compareTo("CenterOID") == 0) {
                        // Child flags are set only while inside a centar, so same-named elements
                        // outside it are ignored.
                        if (inCentar)
                            inCenterOID = true;
                    } else if (localName.compareTo("CenterName") == 0) {
                        if (inCentar)
                            inCenterName = true;
                    } else if (localName.compareTo("City") == 0) {
                        if (inCentar)
                            inCity = true;
                    } else if (localName.compareTo("Address") == 0) {
                        if (inCentar)
                            inAddress = true;
                    } else if (localName.compareTo("Phone") == 0) {
                        if (inCentar)
                            inPhone = true;
                    } else if (localName.compareTo("Fax") == 0) {
                        if (inCentar)
                            inFax = true;
                    } else if (localName.compareTo("longitude") == 0) {
                        if (inCentar)
                            inLongitude = true;
                    } else if (localName.compareTo("latitude") == 0) {
                        if (inCentar)
                            inLatitude = true;
                    } else if (localName.compareTo("CenterAbbr") == 0) {
                        if (inCentar)
                            inCenterAbbr = true;
                    } else if (localName.compareTo("Currency") == 0) {
                        if (inCentar)
                            inCurrency = true;
                    } else if (localName.compareTo("DX4") == 0) {
                        if (inCentar)
                            inDX4 = true;
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    super.endElement(uri, localName, qName);
                    if (localName.equals("centar")) {
                        inCentar = false;
                        // Added on the closing tag, so a centar with some children missing still
                        // yields a Centar, keeping initial values for those fields.
                        centri.add(centar);
                    } else if (localName.equals("CenterOID")) {
                        inCenterOID = false;
                    } else if (localName.equals("CenterName")) {
                        inCenterName = false;
                    } else if (localName.equals("City")) {
                        inCity = false;
                    } else if (localName.equals("Address")) {
                        inAddress = false;
                    } else if (localName.equals("Phone")) {
                        inPhone = false;
                    } else if (localName.equals("Fax")) {
                        inFax = false;
                    } else if (localName.equals("longitude")) {
                        inLongitude = false;
                    } else if (localName.equals("latitude")) {
                        inLatitude = false;
                    } else if (localName.equals("CenterAbbr")) {
                        inCenterAbbr = false;
                    } else if (localName.equals("Currency")) {
                        inCurrency = false;
                    } else if (localName.equals("DX4")) {
                        inDX4 = false;
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) throws SAXException {
                    super.characters(ch, start, length);
                    // A text node can arrive split across several calls, so each field is built by
                    // appending. For example, chunks Zag and reb give the city Zagreb.
                    String value = new String(ch, start, length);
                    // Checks run in a fixed order and the first set flag wins. Because each flag
                    // is cleared at its own end tag, normally only one is set at a time.
                    // Whitespace between child tags finds no flag set and is dropped.
                    if (inCentar) {
                        if (inCenterOID) {
                            centar.setCenterOID(centar.getCenterOID() + value);
                        } else if(inCenterName) {
                            centar.setCenterName(centar.getCenterName() + value);
                        } else if(inCity) {
                            centar.setCity(centar.getCity() + value);
                        } else if(inAddress) {
                            centar.setAddress(centar.getAddress() + value);
                        } else if(inPhone) {
                            centar.setPhone(centar.getPhone() + value);
                        } else if(inFax) {
                            centar.setFax(centar.getFax() + value);
                        } else if(inLongitude) {
                            // Coordinates are gathered as text exactly as sent, with no conversion
                            // to numbers here.
                            centar.setLongitude(centar.getLongitude() + value);
                        } else if(inLatitude) {
                            centar.setLatitude(centar.getLatitude() + value);
                        } else if(inCenterAbbr) {
                            centar.setCenterAbbr(centar.getCenterAbbr() + value);
                        } else if(inCurrency) {
                            centar.setCurrency(centar.getCurrency() + value);
                        } else if(inDX4) {
                            centar.setDX4(centar.getDX4() + value);
                        }
                    }
                }
            };
            xr.setContentHandler(defaultHandler);
            InputStream is = null;
            try {
                HttpGet get = new HttpGet(url);
                // Uses the client returned by SplashActivity.getHttpclient() instead of creating
                // one. If the request fails, the stream stays null and the flag is set.
                HttpClient client = SplashActivity.getHttpclient();
                HttpResponse res = client.execute(get);

                HttpEntity entity = res.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
                check_internet_connection = true;
            }
            // A null stream leaves the parser nothing to read, so it throws into the outer catch.
            xr.parse(new InputSource(is));
        } catch (Exception e) {
            Log.e("xml_perf", "SAX parsing failed", e);
            // Centres closed before the error are kept and returned along with the failure
            // broadcast.
            check_internet_connection = true;
        }

        if(centri == null)
            check_internet_connection = true;

        // Sends at most one broadcast per call, even when the download and the parse both failed.
        if(check_internet_connection) {
            Intent intent = new Intent("NO_INTERNET_CONNECTION");
            context.sendBroadcast(intent);
            check_internet_connection = false;
        }
        // Returns the list even after a failure, so an empty result means either no centres were
        // sent or nothing could be read.
        return centri;

    }
}
