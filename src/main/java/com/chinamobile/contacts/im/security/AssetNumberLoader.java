/*
 * Loads the text of asp_yp_numbers.txt, preferring the copy in FileStore and falling back to the
 * bundled asset. It then passes that text to PageParser.parsePages to produce the list of
 * NumberEntity objects.
 */
package com.chinamobile.contacts.im.security;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.entity.NumberEntity;
import com.chinamobile.contacts.im.localdata.FileStore;
import com.chinamobile.contacts.im.web.PageParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

@NBSInstrumented
public class AssetNumberLoader {

    private Context context;

    private PageParser parser;

    public AssetNumberLoader(Context context) {
        this.context = context;
        parser = new PageParser();
    }

    /**
     * Asset lines are appended without separators, so the parser receives the whole file as one
     * line. Any exception from either read is only printed. If both reads fail, result stays null
     * or empty and is still passed to parsePages.
     */
    public ArrayList<NumberEntity> loadNumbers() {
        ArrayList<NumberEntity> numbers = new ArrayList<>();
        String result = null;
        StringBuilder sb = new StringBuilder("");
        try {
            result = FileStore.getInstance(context).readFile("asp_yp_numbers.txt");
            if (TextUtils.isEmpty(result)) {
                InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open("asp_yp_numbers.txt"));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                while ((line = bufReader.readLine()) != null)
                    sb.append(line);
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PageParser parser = new PageParser();
        numbers = parser.parsePages(result, false);

        return numbers;
    }
}
