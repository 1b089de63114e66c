/*
 * Downloads an XML document over HTTP and streams it through a SAX handler that builds one Banner
 * per baner element from the text of its slika, link and FilmOID children. The handler sets a flag
 * on each start tag and clears it on the matching end tag, and characters appends text to
 * whichever field is flagged. Any download or parse failure sets check_internet_connection, which
 * makes parse send a NO_INTERNET_CONNECTION broadcast through the context. The list built so far
 * is still returned and may be partial or empty.
 */
package com.calririx.icinestar.data.models.remote;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calririx.icinestar.data.models.Banner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SaxBanners {

    /**
     * Used only to send the failure broadcast.
     */
    final private Context context;
    private ArrayList<Banner> banners;
    /**
     * Reset to false right after the broadcast, so each parse call starts clear.
     */
    private boolean check_internet_connection = false;

    public SaxBanners(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list on every call, so the returned list is new each time and holds only this
     * document's banners.
     */
    public List<Banner> parse(String url) {
        banners = new ArrayList<Banner>();

        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // do not resolve external entities from the downloaded document
            try {
                // setFeature throws for a feature the reader does not support; that is ignored and
                // parsing goes ahead with the reader's defaults.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            // The flags and the current banner live in this anonymous handler, so each parse call
            // gets fresh state.
            DefaultHandler defaultHandler = new DefaultHandler() {
                boolean inBanner = false;
                boolean inSlika = false;
                boolean inLink = false;
                boolean inFilmOid = false;

                Banner banner;

                @Override
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes)
                        throws SAXException {
                    super.startElement(uri, localName, qName, attributes);
                    if (localName.compareTo("baner") == 0) {
                        banner = new Banner();
                        inBanner = true;
                    } else if (localName.compareTo("slika") == 0) {
                        // A child tag only counts inside a baner; slika, link or FilmOID elsewhere
                        // leaves its flag unset and its text is ignored.
                        if (inBanner)
                            inSlika = true;
                    } else if (localName.compareTo("link") == 0) {
                        if (inBanner)
                            inLink = true;
                    } else if (localName.compareTo("FilmOID") == 0) {
                        if (inBanner)
                            inFilmOid = true;
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    super.endElement(uri, localName, qName);
                    if (localName.equals("baner")) {
                        inBanner = false;
                        // The banner is added on the closing tag, so a baner with no known
                        // children still adds a Banner with its initial values.
                        banners.add(banner);
                    } else if (localName.equals("slika")) {
                        inSlika = false;
                    } else if (localName.equals("link")) {
                        inLink = false;
                    } else if (localName.equals("FilmOID")) {
                        inFilmOid = false;
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) throws SAXException {
                    super.characters(ch, start, length);
                    // SAX may deliver one text node in several chunks, so each chunk is appended
                    // to the current value rather than assigned.
                    String value = new String(ch, start, length);
                    if (inBanner) {
                        if (inSlika) {
                            banner.setSlika(banner.getSlika() + value);
                            // Recomputed from the whole path gathered so far, so after the last
                            // chunk of img/top/a.jpg the file name is a.jpg.
                            String[] splitedData = banner.getSlika().split("/");
                            banner.setFileName(splitedData[splitedData.length-1]);
                        } else if(inLink) {
                            banner.setLink(banner.getLink() + value);
                        } else if(inFilmOid) {
                            banner.setFilmOID(banner.getFilmOID() + value);
                        }
                    }
                }
            };
            xr.setContentHandler(defaultHandler);
            InputStream is = null;
            try {
                // A new client is created on every call. If the request throws, the stream stays
                // null.
                HttpGet get = new HttpGet(url);
                HttpClient client = new DefaultHttpClient();
                HttpResponse res = client.execute(get);

                HttpEntity entity = res.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
                check_internet_connection = true;
            }
            // With a null stream the parser has nothing to read and throws, which lands in the
            // outer catch.
            xr.parse(new InputSource(is));
        } catch (Exception e) {
            Log.e("xml_perf", "SAX parsing failed", e);
            // A failure in the middle of the document keeps the banners already closed before it
            // in the list.
            check_internet_connection = true;
        }

        if(banners == null)
            check_internet_connection = true;

        // One broadcast per call at most, even when both catches set the flag.
        if(check_internet_connection) {
            Intent intent = new Intent("NO_INTERNET_CONNECTION");
            context.sendBroadcast(intent);
            check_internet_connection = false;
        }
        return banners;
    }
}
