// Stand-in for the iFlytek speech SDK (a cloud speech service, not served): one recognised text and its semantic slots.
package com.iflytek.speech;

import java.util.ArrayList;
import java.util.HashMap;

public class RecognizerResult {
    public String text;
    public ArrayList<HashMap<String, String>> semanteme = new ArrayList<HashMap<String, String>>();
}
