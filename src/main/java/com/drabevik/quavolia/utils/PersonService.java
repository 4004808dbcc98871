package com.drabevik.quavolia.utils;

import android.util.Xml;

import com.quavolia.model.entity.KeysItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the shortcut-key lists bundled as XML.
 * <p>
 * The software list (ED_SoftwareShortcuts.xml) holds one &lt;software&gt; per software, its text the name:
 * {@code <softwares><software>Photoshop</software>...</softwares>}.
 * <p>
 * Each software's list (&lt;name&gt;.xml) holds one &lt;key&gt; per shortcut:
 * {@code <keys><key><index>fuzhi</index><title>复制</title><value>Ctrl+C</value></key>...</keys>},
 * where index is the pinyin of the title, used for searching and the index bar.
 */
public class PersonService {

    /**
     * The text of every &lt;software&gt; element, in document order.
     */
    public static List<String> getPersons(InputStream inputStream) throws Exception {
        List<String> names = new ArrayList<String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "software".equals(parser.getName())) {
                names.add(parser.nextText().trim());
            }
            event = parser.next();
        }
        inputStream.close();
        return names;
    }

    /**
     * One KeysItem per &lt;key&gt; element, filled from its index, title and value children.
     */
    public static List<KeysItem> getKeys(InputStream inputStream) throws Exception {
        List<KeysItem> keys = new ArrayList<KeysItem>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        KeysItem item = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("key".equals(tag)) {
                    item = new KeysItem();
                } else if (item != null && "index".equals(tag)) {
                    item.setIndex(parser.nextText().trim());
                } else if (item != null && "title".equals(tag)) {
                    item.setTitle(parser.nextText().trim());
                } else if (item != null && "value".equals(tag)) {
                    item.setValue(parser.nextText().trim());
                }
            } else if (event == XmlPullParser.END_TAG && "key".equals(parser.getName()) && item != null) {
                keys.add(item);
                item = null;
            }
            event = parser.next();
        }
        inputStream.close();
        return keys;
    }
}
