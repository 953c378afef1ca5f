/*
 * Background thread that adds one string to a single text file at the root of external storage.
 * Each run locks on the shared path constant so that writers started at the same time take turns.
 * It creates the file if absent, reads its whole text, and then rewrites the file as the old text
 * followed by the new content. Once the old text reaches the size limit, the file is deleted
 * instead and the new content is dropped.
 */
package com.cmcc.aoe.business;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

public final class BusinessFileWriter extends Thread
{

    static String TAG = BusinessReceiver.class.getSimpleName();

    private Context context;
    final static String BUSINESS_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/business.txt";
    byte buffer[] = null;

    private String content;


    BusinessFileWriter(Context context, String content)
    {
        this.context = context;
        this.content = content;
    }

    public final void run() {

        synchronized(BUSINESS_FILE_PATH) {
            File file = new File(BUSINESS_FILE_PATH);

            if (!file.exists()) {

                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if (file.canWrite()) {

                try {

                    String preContent = readFileText(BUSINESS_FILE_PATH);

                    if (preContent != null) {

                        // Integer division runs before the cast: 2999 bytes gives 2 and the text
                        // is kept, while 3000 bytes gives 3 and the file is deleted.
                        double length = (double) (preContent.getBytes().length / 1000);

                        if (length > 2) {
                            file.delete();
                            return;
                        }
                    }

                    // This stream truncates the file, which is why the old text is read first and
                    // written back ahead of content.
                    PrintStream printStream = new PrintStream(new FileOutputStream(BUSINESS_FILE_PATH));
                    printStream.println(preContent + content);
                    printStream.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    private static String readFileText(String path)throws IOException{

        File file = new File(path);
        BufferedReader reader = new BufferedReader(new FileReader(file));
        StringBuffer result = new StringBuffer();
        String tempString = null;
        while ((tempString = reader.readLine()) != null) {
            result.append(tempString + "\n");
        }
        reader.close();
        return result.toString();
    }


}
