/*
 * Loads localized message text for a fixed set of languages and maps between the language codes
 * callers pass and the keys used inside the message files. There are two separate stores.
 * parseMessage fills a static table per language from XML files under a given directory, and
 * getMessage reads it back. getMessageByLang reads a properties file under the static path set by
 * setLangFilePath. Failures are recorded per instance in errorMsg.
 */
package com.alderia.shasta.javabean;

import com.alderia.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

public class LocalizationBean {
    /**
     * langs, langsKey and langsAliass are parallel arrays read by the same index, so entries must
     * stay in matching order; for example, index 3 ties "enu" to key "en".
     */
    public static final String[] langs = new String[]{
        "chs",
        "cht",
        "nld",
        "enu",
        "fra",
        "deu",
        "ita",
        "jpn",
        "kor",
        "ptb",
        "rus",
        "sve",
        "esp"
    };
    /**
     * Used in two ways: it names the per-language child element inside each XML message, and it is
     * what searchLangKeyByLang returns.
     */
    public static final String[] langsKey = new String[]{
        "zh-CHS",
        "zhTw",
        "nl",
        "en",
        "fr",
        "de",
        "it",
        "ja",
        "ko",
        "pt-BR",
        "ru",
        "sv",
        "es"
    };
    public static final String[] langsAliass = new String[]{
        "简体中文",
        "繁體中文",
        "Nederlands",
        "English",
        "Français",
        "Deutsch",
        "Italiano",
        "日本語",
        "한국어",
        "Brasil-Português",
        "Русский",
        "Svenska",
        "Español"
    };
    /**
     * Shared by all instances and read only by getMessageByLang; while null, the file name
     * resolves against the working directory.
     */
    private static String langFilePath = null;
    /**
     * Slot i holds the table for langs[i] and stays null until parseMessage reaches that language.
     */
    private static final Hashtable[] messages = new Hashtable[langs.length];
    private String errorMsg = null;

    public String getErrorMsg() {
        return this.errorMsg;
    }

    /**
     * Matching is exact and case-sensitive. The result is null for an unknown code or a language
     * not yet parsed.
     */
    public Hashtable getMessage(final String language) {
        for (int i = 0; i < langs.length; ++i) {
            if (langs[i].equals(language)) {
                return LocalizationBean.messages[i];
            }
        }
        return null;
    }

    /**
     * Reads the English properties file rather than the parsed XML table.
     */
    public HashMap getDefaultMessage() {
        return this.getMessageByLang("enu");
    }

    public boolean parseMessage(final String dataPath) {
        try {
            for (int langCnt = 0; langCnt < langs.length; ++langCnt) {
                // The table is replaced before its file is read, so a failing file leaves that
                // language empty while earlier languages keep their new tables.
                LocalizationBean.messages[langCnt] = new Hashtable();
                final SAXBuilder builder = new SAXBuilder();
                builder.setIgnoringElementContentWhitespace(true);
                // language files must not pull in external entities
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // For index 3 this opens "language-enu.xml" inside dataPath.
                final FileInputStream fileStream = new FileInputStream(new File(dataPath, "language-" + langs[langCnt] + ".xml"));
                final InputSource inputSource = new InputSource(fileStream);
                inputSource.setEncoding("utf-8");
                final Document doc = builder.build(inputSource);
                final Element rootTag = doc.getRootElement();
                final List allMsg = rootTag.getChildren("message");
                for (int i = 0; i < allMsg.size(); ++i) {
                    final Element msgTag = (Element) allMsg.get(i);
                    // Each message needs a key attribute and a child for this language, or a
                    // NullPointerException escapes the catches below. A repeated key overwrites
                    // the earlier text.
                    final String key = msgTag.getAttribute("key").getValue();
                    final String msg = msgTag.getChild(LocalizationBean.langsKey[langCnt]).getText();
                    LocalizationBean.messages[langCnt].put(key, msg);
                }
            }
            return true;
        }
        catch (JDOMException je) {
            this.errorMsg = "parseMessage error:" + je.getMessage();
        }
        catch (IOException ioe) {
            this.errorMsg = "parseMessage error:" + ioe.getMessage();
        }
        return false;
    }

    public static void setLangFilePath(final String pathOfLangFile) {
        LocalizationBean.langFilePath = pathOfLangFile;
    }

    /**
     * Unknown or null codes fall back to English. A missing file is traced and yields an empty
     * map, so callers never get null.
     */
    public HashMap getMessageByLang(String lang) {
        String langKey = this.searchLangKeyByLang(lang);
        if (langKey == null) {
            langKey = "en";
            lang = "enu";
        }
        FileInputStream fileStream = null;
        final Properties temp = new Properties();
        try {
            // For "ENU" the key lookup succeeds, but the file name keeps the caller's spelling,
            // "language-ENU.properties".
            fileStream = new FileInputStream(new File(LocalizationBean.langFilePath, "language-" + lang + ".properties"));
        }
        catch (FileNotFoundException ex) {
            Debug.trace("FileNotFoundException occurred at LocalizationBean :" + ex.getMessage());
        }
        if (fileStream != null) {
            try {
                temp.load(fileStream);
            }
            catch (IOException ex1) {
                // unreadable file yields an empty message map
            }
            finally {
                try {
                    fileStream.close();
                }
                catch (IOException ex2) {}
            }
        }
        return new HashMap(temp);
    }

    public String searchLangKeyByLang(final String lang) {
        int index = 0;
        if (lang == null) {
            return null;
        }
        // Matching ignores case, so "Deu" finds index 5 and returns "de".
        while (index < LocalizationBean.langs.length && !LocalizationBean.langs[index].equalsIgnoreCase(lang)) {
            ++index;
        }
        if (index == LocalizationBean.langs.length) {
            return null;
        }
        return LocalizationBean.langsKey[index];
    }

    public String outPutLangKeyAsJSArray() {
        final StringBuffer sb = new StringBuffer();
        sb.append("var allLangKey=new Array(); \n");
        for (int langCnt = 0; langCnt < LocalizationBean.langs.length; ++langCnt) {
            // For index 0 this appends allLangKey[0]="lang_chs"; to the script text.
            sb.append("allLangKey[" + String.valueOf(langCnt) + "]=\"lang_" + LocalizationBean.langs[langCnt] + "\";\n");
        }
        return sb.toString();
    }
}
