/*
 * Downloads an XML document from a URL over HTTP and turns each "ticket" element into a Stavka,
 * appending them to a list the caller can supply. Each new Stavka first gets the user string given
 * to the constructor. An anonymous SAX handler then copies the text of known child elements into
 * matching fields, tracking open elements with boolean flags. When the download throws, parsing is
 * skipped and the list comes back unchanged; any failure is logged and triggers one
 * "NO_INTERNET_CONNECTION" broadcast through the stored Context.
 */
package com.calririx.icinestar.data.models.remote;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calririx.icinestar.data.models.Stavka;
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

public class SaxStavke {
    /**
     * The list being filled, which is either the caller's list or a new one chosen at the start of
     * each parse call; the handler's endElement appends to it.
     */
    private ArrayList<Stavka> stavke;

    /**
     * Raised by the download catch or the outer catch; reset after the broadcast, so the next call
     * on this instance starts clear.
     */
    private boolean check_internet_connection = false;
    /**
     * Used only to send the failure broadcast.
     */
    private final Context context;
    /**
     * Copied into every Stavka created during parsing through setUsernameCard.
     */
    private String usr;

    public SaxStavke(Context context, String usr) {
        this.context = context;
        this.usr = usr;
    }


    /**
     * Appends the tickets parsed from the XML at url to stavka and returns that list, or a new
     * list when stavka is null, so the result is never null. A non-null stavka must be an
     * ArrayList because it is cast, and it is changed in place, so parsing a response with the
     * same tickets twice into one list adds them twice.
     */
    public List<Stavka> parse(String url, List<Stavka> stavka) {
        Log.i("SaxStavke parse", url);

        if (stavka == null) {
            stavke = new ArrayList<>();
        } else {
            stavke = (ArrayList<Stavka>) stavka;
        }

        if (stavke == null) {
            stavke = new ArrayList<>();
        }
        // Get a SAXParser from the SAXPArserFactory
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp;
        try {
            // Parser creation, reader setup and parsing share this try, so their exceptions go to
            // the outer catch; the download has its own inner try below.
            sp = spf.newSAXParser();

            // Get the XMLReader of the SAXParser we created
            XMLReader xr = sp.getXMLReader();
            // Do not resolve external entities from the downloaded XML
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // If the reader does not support these features, only a warning is logged and
                // parsing proceeds with its default entity handling.
                Log.w("xml_perf", "External entity features not supported - " + e.getMessage());
            }
            // Create a new ContentHandler and apply it to the XML-Reader
            DefaultHandler handler = new DefaultHandler() {

                // <code>State keeping variables for parsing</code>
                Stavka currentTicket;

                // True between the start and end of a "ticket" element; each child flag below is
                // raised only while it is true, so elements with the same names outside a ticket
                // are ignored.
                boolean inStavka = false;
                // Each remaining flag marks that the element it stands for is open inside the
                // current ticket; characters() routes text to the field whose flag is set.
                boolean inNazivPredstave = false;
                boolean inDvorana = false;
                boolean inCentar = false;
                boolean inGrad = false;
                boolean inDatumVrijeme = false;
                boolean inDatumHR = false;
                boolean inBrojRezervacije = false;
                boolean inBrojUlaznica = false;
                boolean inCentarOid = false;
                boolean inCijena = false;
                boolean inDvoranaSjedala = false;
                boolean inSeatNumbers = false;
                boolean inPerformanceOid = false;
                boolean inType = false;
                boolean inPickupCode = false;
                boolean inWorker = false;
                boolean inTransactionTime = false;
                boolean inTransactionId = false;
                boolean inPayingType = false;
                boolean inCinestarCard = false;

                @Override
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                @Override
                public void startElement(String uri, String localName, String qName,
                                         Attributes attribs) throws SAXException {
                    super.startElement(uri, localName, qName, attribs);
                    // Start a new ticket when a ticket element is found
                    if (localName.compareTo("ticket") == 0) {
                        // Each opening "ticket" makes a new Stavka, so completed tickets never
                        // share an object, and a ticket whose end tag never arrives is dropped.
                        currentTicket = new Stavka();
                        // The user is set at creation, before any child text, so every added
                        // ticket carries it even if the XML has no element for it.
                        currentTicket.setUsernameCard(usr);
                        inStavka = true;
                    } else if (localName.compareTo("performanceName") == 0) {
                        if (inStavka) {
                            inNazivPredstave = true;
                        }
                    } else if (localName.compareTo("auditoriumName") == 0) {
                        if (inStavka) {
                            inDvorana = true;
                        }
                    } else if (localName.compareTo("centerName") == 0) {
                        if (inStavka) {
                            inCentar = true;
                        }
                    } else if (localName.compareTo("xyx") == 0) {
                        if (inStavka) {
                            inGrad = true;
                        }
                    } else if (localName.compareTo("performanceDateAndTime") == 0) {
                        if (inStavka) {
                            inDatumVrijeme = true;
                        }
                    } else if (localName.compareTo("datum_dugacki_HR") == 0) {
                        if (inStavka) {
                            inDatumHR = true;
                        }
                    } else if (localName.compareTo("resNum") == 0) {
                        // Text of "resNum" goes to setResNumPickupCode, while "pickupCode" has its
                        // own setPickupCode; the two values are kept in separate fields.
                        if (inStavka) {
                            inBrojRezervacije = true;
                        }
                    } else if (localName.compareTo("countOfTickets") == 0) {
                        if (inStavka) {
                            inBrojUlaznica = true;
                        }
                    } else if (localName.compareTo("OIDCenter") == 0) {
                        if (inStavka) {
                            inCentarOid = true;
                        }
                    } else if (localName.compareTo("price") == 0) {
                        if (inStavka) {
                            inCijena = true;
                        }
                    } else if (localName.compareTo("auditoriumNameRowAndSeat") == 0) {
                        if (inStavka) {
                            inDvoranaSjedala = true;
                        }
                    } else if (localName.compareTo("seatNumbers") == 0) {
                        if (inStavka) {
                            inSeatNumbers = true;
                        }
                    } else if (localName.compareTo("OIDPerformance") == 0) {
                        if (inStavka) {
                            inPerformanceOid = true;
                        }
                    } else if (localName.compareTo("type") == 0) {
                        // A "type" element fills the ticket through setFlag.
                        if (inStavka) {
                            inType = true;
                        }
                    } else if (localName.compareTo("pickupCode") == 0) {
                        if (inStavka) {
                            inPickupCode = true;
                        }
                    } else if (localName.compareTo("djelatnik") == 0) {
                        if (inStavka) {
                            inWorker = true;
                        }
                    } else if (localName.compareTo("CinestarCard") == 0) {
                        if (inStavka) {
                            inCinestarCard = true;
                        }
                    } else if (localName.compareTo("vrijemeTransakcije") == 0) {
                        if (inStavka) {
                            inTransactionTime = true;
                        }
                    } else if (localName.compareTo("vrsta_placanja") == 0) {
                        if (inStavka) {
                            inPayingType = true;
                        }
                    } else if (localName.compareTo("IDTransakcija") == 0) {
                        if (inStavka) {
                            inTransactionId = true;
                        }
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName)
                        throws SAXException {
                    super.endElement(uri, localName, qName);

                    // Closing a ticket appends it after any tickets the caller's list already
                    // held, keeping document order.
                    if (localName.equals("ticket")) {
                        inStavka = false;
                        stavke.add(currentTicket);
                    } else if (localName.equals("performanceName")) {
                        inNazivPredstave = false;
                    } else if (localName.equals("auditoriumName")) {
                        inDvorana = false;
                    } else if (localName.equals("centerName")) {
                        inCentar = false;
                    } else if (localName.equals("xyx")) {
                        inGrad = false;
                    } else if (localName.equals("performanceDateAndTime")) {
                        inDatumVrijeme = false;
                    } else if (localName.equals("datum_dugacki_HR")) {
                        inDatumHR = false;
                    } else if (localName.equals("resNum")) {
                        inBrojRezervacije = false;
                    } else if (localName.equals("countOfTickets")) {
                        inBrojUlaznica = false;
                    } else if (localName.equals("OIDCenter")) {
                        inCentarOid = false;
                    } else if (localName.equals("price")) {
                        inCijena = false;
                    } else if (localName.equals("auditoriumNameRowAndSeat")) {
                        inDvoranaSjedala = false;
                    } else if (localName.equals("seatNumbers")) {
                        inSeatNumbers = false;
                    } else if (localName.equals("OIDPerformance")) {
                        inPerformanceOid = false;
                    } else if (localName.equals("type")) {
                        inType = false;
                    } else if (localName.equals("pickupCode")) {
                        inPickupCode = false;
                    } else if (localName.equals("djelatnik")) {
                        inWorker = false;
                    } else if (localName.equals("CinestarCard")) {
                        inCinestarCard = false;
                    } else if (localName.equals("vrijemeTransakcije")) {
                        inTransactionTime = false;
                    } else if (localName.equals("IDTransakcija")) {
                        inTransactionId = false;
                    } else if (localName.equals("vrsta_placanja")) {
                        inPayingType = false;
                    }
                }

                @Override
                public void characters(char ch[], int start, int length)
                        throws SAXException {
                    super.characters(ch, start, length);
                    // Text may arrive in several chunks for one element, so each chunk is
                    // appended: a price delivered as "35" and then ".00" adds "35.00" to the
                    // field's initial value.
                    String value = new String(ch, start, length);

                    // Text with no child flag set, such as whitespace between elements, matches no
                    // branch and is discarded; the else-if chain gives text only to the first flag
                    // that is set.
                    if (inStavka) {
                        if (inNazivPredstave) {
                            currentTicket.setNaziv_predstave(currentTicket.getNaziv_predstave()
                                    + value);
                        } else if (inDvorana) {
                            currentTicket.setDvorana(currentTicket.getDvorana()
                                    + value);
                        } else if (inCentar) {
                            currentTicket.setCentar(currentTicket.getCentar()
                                    + value);
                        } else if (inGrad) {
                            currentTicket.setGrad(currentTicket.getGrad()
                                    + value);
                        } else if (inDatumVrijeme) {
                            currentTicket.setDatum_vrijeme(currentTicket.getDatum_vrijeme()
                                    + value);
                        } else if (inDatumHR) {
                            currentTicket.setDatum_vrijeme_HR(currentTicket.getDatum_vrijeme_HR()
                                    + value);
                        } else if (inBrojRezervacije) {
                            currentTicket.setResNumPickupCode(currentTicket.getResNumPickupCode() + value);
                        } else if (inBrojUlaznica) {
                            currentTicket.setBroj_ulaznica(currentTicket.getBroj_ulaznica()
                                    + value);
                        } else if (inCentarOid) {
                            currentTicket.setCentarOID(currentTicket.getCentarOID()
                                    + value);
                        } else if (inCijena) {
                            currentTicket.setCijena(currentTicket.getCijena() + value);
                        } else if (inDvoranaSjedala) {
                            currentTicket.setDvorana_i_sjedala(currentTicket.getDvorana_i_sjedala()
                                    + value);
                        } else if (inSeatNumbers) {
                            currentTicket.setSeatNumbers(currentTicket.getSeatNumbers() + value);
                        } else if (inPerformanceOid) {
                            currentTicket.setPerformance_oid(currentTicket.getPerformance_oid() + value);
                        } else if (inType) {
                            currentTicket.setFlag(currentTicket.getFlag() + value);
                        } else if (inPickupCode) {
                            currentTicket.setPickupCode(currentTicket.getPickupCode()
                                    + value);
                        } else if (inWorker) {
                            currentTicket.setWorker(currentTicket.getWorker() + value);
                        } else if (inPayingType) {
                            currentTicket.setPayingType(currentTicket.getPayingType() + value);
                        } else if (inTransactionTime) {
                            currentTicket.setTransactionTime(currentTicket.getTransactionTime() + value);
                        } else if (inTransactionId) {
                            currentTicket.setTransactionId(currentTicket.getTransactionId() + value);
                        } else if (inCinestarCard) {
                            currentTicket.setCinestarCard(currentTicket.getCinestarCard() + value);
                        }
                    }
                }

            };

            // The handler must be attached before parse, since the reader sends all events to it.
            xr.setContentHandler(handler);

            // Download the XML over HTTP and parse it
            InputStream stream = null;
            // A failed request is only logged and flagged here; stream stays null and the parse
            // below is skipped.
            try {
                HttpGet httpget = new HttpGet(url);
                Log.e("url", url);

                // Uses the shared HTTP client held by SplashActivity; the response body is handed
                // to the parser as a stream.
                HttpResponse response = SplashActivity.getHttpclient().execute(httpget);
                HttpEntity entity = response.getEntity();
                stream = entity.getContent();
            } catch (Exception e) {
                Log.e("Get failed", url + " " + e.toString());
                check_internet_connection = true;
            }

            // Skipping the parse on a null stream returns the list exactly as it was on entry, so
            // a caller's list of 3 tickets comes back with 3.
            if (stream != null) {
                // Runs synchronously; all tickets are appended before this returns or throws.
                xr.parse(new InputSource(stream));
            }
        } catch (Exception e) {
            // Malformed XML lands here after the tickets closed before the error were already
            // appended, so a partial list is returned.
            Log.e("xml_perf", "SAX parsing failed", e);
            check_internet_connection = true;
        }
        if (stavke == null) {
            check_internet_connection = true;
        }

        // One broadcast is sent per call no matter how many failures were caught, and nothing is
        // sent on success.
        if (check_internet_connection) {
            Intent broadcastIntent = new Intent("NO_INTERNET_CONNECTION");
            context.sendBroadcast(broadcastIntent);
            // Reset so that a later call on this instance does not broadcast again without a new
            // failure.
            check_internet_connection = false;
        }
        // Parsing has finished.

        // Return the stavke ArrayList
        return stavke;
    }
}
