/*
 * Picks a URL from a language-keyed map, falls back to a default entry, and makes sure the result
 * has a scheme.
 */
package com.model;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class MdwDictionary implements Serializable {
    private Map<String, String> titles;
    private String title;
    public String getLocalizedUrl(){
        // Looks up the key with the device's current default language code.
        String url=titles.get(Locale.getDefault().getLanguage());
        if (url==null){
            url=title;
        }
        if (!url.startsWith("http"))
            url="https://"+url;
        return url;
    }

}
