/*
 * Downloads an XML document over HTTP and turns each grad element into a Grad whose grad value
 * holds that element's text. parse resets the list and builds a SAX reader with external entities
 * turned off where supported. It then fetches the URL with the client from SplashActivity and
 * streams the response through an anonymous handler. A grad start tag creates the object, text
 * chunks are appended until its end tag, and the end tag adds it to the list. Fetch or parse
 * failures send a NO_INTERNET_CONNECTION broadcast, and the entries read so far are returned.
 */
package com.calririx.icinestar.data.models.remote;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calririx.icinestar.data.models.Grad;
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

public class SaxGradovi {
    private ArrayList<Grad> gradovi;
    private boolean check_internet_connection = false;

    public SaxGradovi(Context context) {
        this.context = context;
    }

    private final Context context;

    public List<Grad> parse(String urlString) {
        InputStream is = null;
        gradovi = new ArrayList<Grad>();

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

                Grad grad;
                boolean
                        inGrad = false;

                @Override
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                @Override
                public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
                    super.startElement(namespaceURI, localName, qName, attr);

                    // Exact, case-sensitive match on grad. Every other element, and any text
                    // outside a grad, is ignored.
                    if (localName.compareTo("grad") == 0) {
                        grad = new Grad();
                        inGrad = true;
                    }
                }

                @Override
                public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
                    super.endElement(namespaceURI, localName, qName);
                    switch (localName) {
                        case "grad":
                            inGrad = false;
                            // An entry is added only at its end tag, so one cut off by a failed
                            // parse is not returned.
                            gradovi.add(grad);
                            break;
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) throws SAXException {
                    super.characters(ch, start, length);
                    String str = new String(ch, start, length);
                    // Chunks are appended because SAX may split one text node. Leading and
                    // trailing whitespace inside the tag stays in the value, and text of any child
                    // elements is included, since the flag stays raised until grad closes.
                    if (inGrad) {
                        grad.setGrad(grad.getGrad() + str);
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

        if (gradovi == null) {
            check_internet_connection = true;
        }
        // Sends at most one broadcast per call and clears the flag so the next call starts clean.
        // The possibly empty list is still returned.
        if (check_internet_connection) {
            Intent intent = new Intent("NO_INTERNET_CONNECTION");
            context.sendBroadcast(intent);
            check_internet_connection = false;
        }

        return gradovi;
    }
}
