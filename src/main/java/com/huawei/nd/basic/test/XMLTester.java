/*
 * Two manual checks for the XML layer. testParse feeds a raw resource stream to NDParser as a
 * RemoveResp response. testWrapper fills a TestBeanReq, including a child and three ids, and
 * passes it to NDWrapper.wrap. Neither returns or inspects a result, and any exception only prints
 * a stack trace.
 */
package com.huawei.nd.basic.test;

import android.content.Context;

import com.chinamobile.contacts.im.R;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.basic.xml.NDParser;
import com.huawei.nd.basic.xml.NDWrapper;
import com.huawei.nd.file.bean.RemoveResp;

import java.io.InputStream;

public class XMLTester {
    private static final String TAG = "XMLTester";

    public static void testParse(Context context){
        try {
            InputStream inputStream = context.getResources().openRawResource(R.anim.fade_in);
            // The class token tells NDResponse which bean to fill at run time, since the type
            // argument alone is erased.
            NDResponse<RemoveResp> ndResponse = new NDResponse<RemoveResp>(RemoveResp.class);
            NDParser.parse(ndResponse, inputStream);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
    
    public static void testWrapper(Context context){
        try {
            TestBeanReq testBeanReq = new TestBeanReq();
            testBeanReq.setName("TestBean");
            TestChild testChild = new TestChild();
            testChild.setName("child");
            testBeanReq.setChild(testChild);
            testBeanReq.setIds(new String[] { "1", "2", "3" });
            // Every TestBeanReq field is set, so the wrapper sees a string, an int, an array and a
            // nested object in one pass.
            testBeanReq.setCode(200);
            
            NDRequest<TestBeanReq> fileReq = new NDRequest<TestBeanReq>(testBeanReq);
            
            NDWrapper.wrap(fileReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
     }
}
