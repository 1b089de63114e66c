/*
 * Downloads an XML film listing over HTTP and turns it into a list of Film objects with a
 * streaming SAX handler. parse resets the result list and builds a reader with external entities
 * turned off where supported. It then attaches an anonymous handler, fetches the URL through the
 * shared client from SplashActivity, and feeds the response stream to the reader. The handler
 * keeps one flag per known child tag, and text arriving while a flag is raised is appended to the
 * matching Film field, or gathered in a buffer for the three numeric fields. Any failure to fetch
 * or parse sends a NO_INTERNET_CONNECTION broadcast, and the list built so far is returned either
 * way.
 */
package com.calririx.icinestar.data.models.remote;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calririx.icinestar.data.models.Film;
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

public class SaxFilmovi {
    /**
     * Result of the latest parse call: replaced by a new empty list at the start of each call,
     * filled by the handler as each film end tag arrives, and returned to the caller.
     */
    private ArrayList<Film> filmovi;
    /**
     * Set when the request or the parse fails, and cleared right after the broadcast, so it
     * carries nothing from one call to the next. Overlapping calls on one instance would share
     * this flag and the list above.
     */
    private boolean check_internet_connection = false;

    public SaxFilmovi(Context context) {
        this.context = context;
    }

    private final Context context;

    /**
     * Returns the films read from the document at urlString, and never null: an empty list when
     * nothing was parsed, or the films completed before a failure. The request and the whole parse
     * run on the calling thread, so the call blocks until both finish.
     */
    public List<Film> parse(String urlString) {
        InputStream is = null;
        filmovi = new ArrayList<Film>();

        SAXParserFactory saxPF = SAXParserFactory.newInstance();
        try {
            SAXParser saxP = saxPF.newSAXParser();
            XMLReader xmlR = saxP.getXMLReader();

            // Turns off resolution of external general and parameter entities, so the downloaded
            // document's entities are not fetched from elsewhere. A reader without these features
            // throws SAXException, which is swallowed so parsing goes on with the reader's
            // defaults.
            try {
                xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // reader does not support these features
            }

            // Handler state lives in this anonymous class, so each parse call gets a fresh current
            // film, fresh flags and an empty number buffer.
            DefaultHandler dh = new DefaultHandler() {

                // The film being filled. It is replaced at each film start tag and added to the
                // list at its end tag, so a film whose end tag never arrives is not returned.
                Film film;
                // One flag per recognised child tag. Each is raised at its start tag only while a
                // film is open, and lowered at its end tag whether or not a film is open.
                // characters checks them in a fixed else-if order, so if two were raised at once,
                // only the first in that chain would get the text.
                boolean
                        inFilm = false,
                        inFilmOID = false,
                        inFilmlink = false,
                        inFilmTitle = false,
                        inOrignaziv = false,
                        inDescription = false,
                        inActors = false,
                        inGenre = false,
                        inDirector = false,
                        inFilmLength = false,
                        inGraphicName = false,
                        inTrailer = false,
                        inImax = false,
                        inExtreme = false,
                        inDigital = false,
                        inTrid = false,
                        inAuro = false,
                        inBalet = false,
                        inOpera = false,
                        inUzivo = false,
                        inGoldclass = false,
                        inDatum = false,
                        inPauza = false,
                        inPretprodaja = false,
                        inDatumMo = false,
                        inDatumOriginal = false,
                        inSort = false,
                        inRating = false,
                        inFilmId = false,
                        inDx4 = false,
                        inGalleryName = false;
                // The text of the open sort, rating or FilmId, gathered from all its chunks and
                // read as a number at its end tag. Blank text leaves the number unset.
                String number = "";

                @Override
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                // Matches on localName only, ignoring the namespace and attributes. A film tag
                // starts a new Film and opens the film scope. Any other listed tag only raises its
                // flag while a film is open, so the same names outside a film are ignored, and
                // unlisted tags change nothing.
                @Override
                public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
                    super.startElement(namespaceURI, localName, qName, attr);

                    // compareTo returning 0 means the strings are equal, so this is an exact,
                    // case-sensitive match: film matches, Film does not.
                    if (localName.compareTo("film") == 0) {
                        film = new Film();
                        inFilm = true;
                    } else if (localName.compareTo("FilmOID") == 0) {
                        if (inFilm) {
                            inFilmOID = true;
                        }
                    } else if (localName.compareTo("Filmlink") == 0) {
                        if (inFilm) {
                            inFilmlink = true;
                        }
                    } else if (localName.compareTo("FilmTitle") == 0) {
                        if (inFilm) {
                            inFilmTitle = true;
                        }
                    } else if (localName.compareTo("Orignaziv2") == 0) {
                        // The Orignaziv2 tag feeds the inOrignaziv flag and the orignaziv field,
                        // so the tag name and the field name differ.
                        if (inFilm) {
                            inOrignaziv = true;
                        }
                    } else if (localName.compareTo("Description") == 0) {
                        if (inFilm) {
                            inDescription = true;
                        }
                    } else if (localName.compareTo("Actors") == 0) {
                        if (inFilm) {
                            inActors = true;
                        }
                    } else if (localName.compareTo("Genre") == 0) {
                        if (inFilm) {
                            inGenre = true;
                        }
                    } else if (localName.compareTo("Director") == 0) {
                        if (inFilm) {
                            inDirector = true;
                        }
                    } else if (localName.compareTo("FilmLength") == 0) {
                        if (inFilm) {
                            inFilmLength = true;
                        }
                    } else if (localName.compareTo("GraphicName") == 0) {
                        if (inFilm) {
                            inGraphicName = true;
                        }
                    } else if (localName.compareTo("Trailer") == 0) {
                        if (inFilm) {
                            inTrailer = true;
                        }
                    } else if (localName.compareTo("imax") == 0) {
                        if (inFilm) {
                            inImax = true;
                        }
                    } else if (localName.compareTo("extreme") == 0) {
                        if (inFilm) {
                            inExtreme = true;
                        }
                    } else if (localName.compareTo("digital") == 0) {
                        if (inFilm) {
                            inDigital = true;
                        }
                    } else if (localName.compareTo("trid") == 0) {
                        if (inFilm) {
                            inTrid = true;
                        }
                    } else if (localName.compareTo("balet") == 0) {
                        if (inFilm) {
                            inBalet = true;
                        }
                    } else if (localName.compareTo("opera") == 0) {
                        if (inFilm) {
                            inOpera = true;
                        }
                    } else if (localName.compareTo("uzivo") == 0) {
                        if (inFilm) {
                            inUzivo = true;
                        }
                    } else if (localName.compareTo("goldclass") == 0) {
                        if (inFilm) {
                            inGoldclass = true;
                        }
                    } else if (localName.compareTo("Datum") == 0) {
                        if (inFilm) {
                            inDatum = true;
                        }
                    } else if (localName.compareTo("pauza") == 0) {
                        if (inFilm) {
                            inPauza = true;
                        }
                    } else if (localName.compareTo("pretprodaja") == 0) {
                        if (inFilm) {
                            inPretprodaja = true;
                        }
                    } else if (localName.compareTo("DatumMo") == 0) {
                        if (inFilm) {
                            inDatumMo = true;
                        }
                    } else if (localName.compareTo("DatumOriginal") == 0) {
                        if (inFilm) {
                            inDatumOriginal = true;
                        }
                    } else if (localName.compareTo("sort") == 0) {
                        if (inFilm) {
                            inSort = true;
                        }
                    } else if (localName.compareTo("auro_3d") == 0) {
                        if (inFilm) {
                            inAuro = true;
                        }
                    } else if (localName.compareTo("rating") == 0) {
                        if (inFilm) {
                            inRating = true;
                        }
                    } else if (localName.compareTo("FilmId") == 0) {
                        if (inFilm) {
                            inFilmId = true;
                        }
                    } else if (localName.compareTo("dx4") == 0) {
                        if (inFilm) {
                            inDx4 = true;
                        }
                    } else if (localName.compareTo("GalleryName") == 0) {
                        if (inFilm) {
                            inGalleryName = true;
                        }
                    }
                }

                // Lowers the flag for the closing tag and, for the film and numeric tags, finishes
                // the value. The switch uses the same exact, case-sensitive names as startElement,
                // and other tags pass through with no effect.
                @Override
                public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
                    super.endElement(namespaceURI, localName, qName);
                    switch (localName) {
                        // Closing a film ends the scope, so later text is ignored until the next
                        // film start tag, and the finished Film is appended. Any child tag that
                        // never appeared leaves that field as Film starts it.
                        case "film":
                            inFilm = false;
                            filmovi.add(film);
                            break;
                        case "FilmOID":
                            inFilmOID = false;
                            break;
                        case "Filmlink":
                            inFilmlink = false;
                            break;
                        case "FilmTitle":
                            inFilmTitle = false;
                            break;
                        case "Orignaziv2":
                            inOrignaziv = false;
                            break;
                        case "Description":
                            inDescription = false;
                            break;
                        case "Actors":
                            inActors = false;
                            break;
                        case "Genre":
                            inGenre = false;
                            break;
                        case "Director":
                            inDirector = false;
                            break;
                        case "FilmLength":
                            inFilmLength = false;
                            break;
                        case "GraphicName":
                            inGraphicName = false;
                            break;
                        case "Trailer":
                            inTrailer = false;
                            break;
                        case "imax":
                            inImax = false;
                            break;
                        case "extreme":
                            inExtreme = false;
                            break;
                        case "digital":
                            inDigital = false;
                            break;
                        case "trid":
                            inTrid = false;
                            break;
                        case "balet":
                            inBalet = false;
                            break;
                        case "opera":
                            inOpera = false;
                            break;
                        case "uzivo":
                            inUzivo = false;
                            break;
                        case "goldclass":
                            inGoldclass = false;
                            break;
                        case "Datum":
                            inDatum = false;
                            break;
                        case "pauza":
                            inPauza = false;
                            break;
                        case "pretprodaja":
                            inPretprodaja = false;
                            break;
                        case "DatumMo":
                            inDatumMo = false;
                            break;
                        case "DatumOriginal":
                            inDatumOriginal = false;
                            break;
                        // Example: text arriving in two chunks, "1" then "2 ", gives number "12 ",
                        // which trims to "12" and sets sort to 12.
                        case "sort":
                            inSort = false;
                            if (!number.trim().isEmpty()) {
                                film.setSort(Integer.parseInt(number.trim()));
                            }
                            // Cleared even when nothing was set, so the next numeric tag starts
                            // from empty instead of inheriting leftover text.
                            number = "";
                            break;
                        case "auro_3d":
                            inAuro = false;
                            break;
                        // Handled the same way as sort: for example, " 4 " trims to "4" and
                        // becomes rating 4.
                        case "rating":
                            inRating = false;
                            if (!number.trim().isEmpty()) {
                                film.setRating(Integer.parseInt(number.trim()));
                            }
                            number = "";
                            break;
                        case "FilmId":
                            inFilmId = false;
                            // Text past the int range, such as "99999999999", makes parseInt throw
                            // just as non-numeric text does.
                            if (!number.trim().isEmpty()) {
                                film.setFilmId(Integer.parseInt(number.trim()));
                            }
                            number = "";
                            break;
                        case "dx4":
                            inDx4 = false;
                            break;
                        case "GalleryName":
                            inGalleryName = false;
                            break;
                    }
                }

                // SAX may split one element's text across several calls, so each text field is
                // built by appending every chunk to what the Film already holds, and values are
                // kept untrimmed. Text outside a film, and text inside a film while no flag is
                // raised, such as whitespace between child tags, is dropped.
                @Override
                public void characters(char[] ch, int start, int length) throws SAXException {
                    super.characters(ch, start, length);
                    // Copies only this chunk out of the parser's buffer, which SAX may reuse once
                    // the call returns.
                    String str = new String(ch, start, length);
                    if (inFilm) {
                        if (inFilmOID) {
                            film.setFilmOID(film.getFilmOID() + str);
                        } else if (inFilmlink) {
                            film.setFilmlink(film.getFilmlink() + str);
                        } else if (inFilmTitle) {
                            film.setFilmTitle(film.getFilmTitle() + str);
                        } else if (inOrignaziv) {
                            film.setOrignaziv(film.getOrignaziv() + str);
                        } else if (inDescription) {
                            film.setDescription(film.getDescription() + str);
                        } else if (inActors) {
                            film.setActors(film.getActors() + str);
                        } else if (inGenre) {
                            film.setGenre(film.getGenre() + str);
                        } else if (inDirector) {
                            film.setDirector(film.getDirector() + str);
                        } else if (inFilmLength) {
                            film.setFilmLength(film.getFilmLength() + str);
                        } else if (inGraphicName) {
                            film.setGraphicName(film.getGraphicName() + str);
                        } else if (inTrailer) {
                            film.setTrailer(film.getTrailer() + str);
                        } else if (inImax) {
                            film.setImax(film.getImax() + str);
                        } else if (inExtreme) {
                            film.setExtreme(film.getExtreme() + str);
                        } else if (inDigital) {
                            film.setDigital(film.getDigital() + str);
                        } else if (inTrid) {
                            film.setTrid(film.getTrid() + str);
                        } else if (inBalet) {
                            film.setBalet(film.getBalet() + str);
                        } else if (inOpera) {
                            film.setOpera(film.getOpera() + str);
                        } else if (inUzivo) {
                            film.setUzivo(film.getUzivo() + str);
                        } else if (inGoldclass) {
                            film.setGoldclass(film.getGoldclass() + str);
                        } else if (inDatum) {
                            film.setDatum(film.getDatum() + str);
                        } else if (inPauza) {
                            film.setPauza(film.getPauza() + str);
                        } else if (inPretprodaja) {
                            // Unlike the other fields, pretprodaja is not appended. Each chunk is
                            // judged on its own and overwrites the last, so the final chunk
                            // decides. Only a chunk that is exactly true in any letter case gives
                            // 1: "TRUE" gives 1, while " true" with a space, "false" or "yes"
                            // gives 0.
                            int p = 0;
                            if (!TextUtils.isEmpty(str) && str.toLowerCase().equals("true")) {
                                p = 1;
                            }
                            film.setPretprodaja(p);
                        } else if (inDatumMo) {
                            film.setDatumMo(film.getDatumMo() + str);
                        } else if (inDatumOriginal) {
                            film.setDatumOriginal(film.getDatumOriginal() + str);
                        } else if (inSort) {
                            // This value and the two below gather their chunks in number and are
                            // read, trimmed, at their end tag. parseInt throws on non-numeric text
                            // such as "5a". That exception ends the whole parse through the outer
                            // catch, which keeps the films already added and sends the failure
                            // broadcast.
                            number += str;
                        } else if (inAuro) {
                            film.setAuro(film.getAuro() + str);
                        } else if (inRating) {
                            number += str;
                        } else if (inFilmId) {
                            number += str;
                        } else if (inDx4) {
                            film.setDx4(film.getDx4() + str);
                        } else if (inGalleryName) {
                            film.setGalleryName(film.getGalleryName() + str);
                        }
                    }
                }
            };

            // The handler is set before parse is called so the reader reports this document's
            // events to it.
            xmlR.setContentHandler(dh);

            HttpGet httpGet;
            HttpEntity httpEntity;
            // A failure here, such as an invalid URL or no network, only marks the flag. is stays
            // null, and control still reaches the parse call below, whose outcome the outer catch
            // handles.
            try {
                httpGet = new HttpGet(urlString);
                // Uses the HTTP client held by SplashActivity, and the response entity's content
                // stream is what the reader consumes.
                httpEntity = SplashActivity.getHttpclient().execute(httpGet).getEntity();
                is = httpEntity.getContent();
            } catch (Exception e) {
                check_internet_connection = true;
            }

            // Runs the whole document through the handler synchronously, so when this returns,
            // every complete film has been added to filmovi.
            xmlR.parse(new InputSource(is));
        } catch (Exception e) {
            // Catches failures from building the parser, from reading the stream and from the
            // handler itself. Each one is logged under the xml_perf tag and marks the failure.
            Log.e("xml_perf", "SAX parsing failed", e);
            check_internet_connection = true;
        }

        if (filmovi == null) {
            check_internet_connection = true;
        }
        // Sends at most one broadcast per call, whether the request failed, the parse failed, or
        // both. The flag is then cleared so a later successful call on this instance sends
        // nothing.
        if (check_internet_connection) {
            Intent intent = new Intent("NO_INTERNET_CONNECTION");
            context.sendBroadcast(intent);
            check_internet_connection = false;
        }

        // The returned list alone can't tell a failed parse from an empty listing, because both
        // can give an empty list; the broadcast is the signal that tells them apart.
        return filmovi;
    }
}
