/*
 * Downloads an XML gallery document over HTTP and collects the text of each slika element as a
 * GalleryImage. parse resets the list and builds a SAX reader with external entities turned off
 * where supported. It then fetches the URL with the client from SplashActivity and streams the
 * response through an anonymous handler. A slika start tag creates an image, every text chunk
 * until its end tag is appended to that image's slika value, and the end tag adds it to the list.
 * Fetch or parse failures send a NO_INTERNET_CONNECTION broadcast, and the images read so far are
 * returned.
 */
package com.calririx.icinestar.data.models.remote;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calririx.icinestar.data.models.GalleryImage;
import com.calririx.icinestar.presentation.activities.SplashActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SaxGallery {
    private ArrayList<GalleryImage> galleryImages;
    private boolean check_internet_connection = false;

    public SaxGallery(Context context) {
        this.context = context;
    }

    private final Context context;

    public List<GalleryImage> parse(String urlString) {
        // Logs the requested URL at info level on every call, before any network work.
        Log.i("SaxGallery", "parsing " + urlString);

        InputStream is = null;
        galleryImages = new ArrayList<GalleryImage>();

        SAXParserFactory saxPF = SAXParserFactory.newInstance();
        try {
            SAXParser saxP = saxPF.newSAXParser();
            XMLReader xmlR = saxP.getXMLReader();

            try {
                xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // reader does not support these features
            }

            DefaultHandler dh = new DefaultHandler() {

                GalleryImage image;
                boolean
                        inItem = false;

                @Override
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                @Override
                public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
                    super.startElement(namespaceURI, localName, qName, attr);

                    // Only slika is recognised, as an exact, case-sensitive match. Other elements,
                    // and text outside a slika, are ignored.
                    if (localName.compareTo("slika") == 0) {
                        image = new GalleryImage();
                        inItem = true;
                    }
                }

                @Override
                public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
                    super.endElement(namespaceURI, localName, qName);
                    switch (localName) {
                        case "slika":
                            inItem = false;
                            // An image is added only when its end tag arrives, so one cut off by a
                            // failed parse is not returned.
                            galleryImages.add(image);
                            break;
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) throws SAXException {
                    super.characters(ch, start, length);
                    String str = new String(ch, start, length);
                    // Chunks are appended because the parser may split one text node. The value is
                    // kept untrimmed, and text of any child elements inside a slika also lands in
                    // it, since the flag stays raised until slika closes.
                    if (inItem) {
                        image.setSlika(image.getSlika() + str);
                    }
                }
            };

            xmlR.setContentHandler(dh);

            HttpGet httpGet;
            HttpEntity httpEntity;
            try {
                httpGet = new HttpGet(urlString);
                httpEntity = SplashActivity.getHttpclient().execute(httpGet).getEntity();
                is = httpEntity.getContent();
            } catch (Exception e) {
                check_internet_connection = true;
            }

            xmlR.parse(new InputSource(is));
        } catch (Exception e) {
            Log.e("xml_perf", "SAX parsing failed", e);
            check_internet_connection = true;
        }

        if (galleryImages == null) {
            check_internet_connection = true;
        }
        // Sends at most one broadcast per call and clears the flag so the next call starts clean.
        // The possibly empty list is still returned.
        if (check_internet_connection) {
            Intent intent = new Intent("NO_INTERNET_CONNECTION");
            context.sendBroadcast(intent);
            check_internet_connection = false;
        }

        return galleryImages;
    }
}
