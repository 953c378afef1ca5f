/*
 * Exposes the Java objects registered in jsObjects to page JavaScript and routes the page's calls
 * back to them. For each object it generates a javascript: URL that defines a window property
 * whose functions send a "MyApp:"-prefixed JSON message through prompt(). onJsPrompt parses that
 * message, finds the object and the method by reflection, and answers the prompt with the result's
 * text. The script is built on the first injectInto and then cached in injectedScript, so objects
 * added later appear only after setInjectedScript clears the cache. Calls from JavaScript reach
 * Java only when the WebView's onJsPrompt is forwarded to this class.
 */
package com.chinamobile.contacts.im.setting;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridge {

	/**
	 * The key is the window property name used in JavaScript and the value is the object whose
	 * public methods are exposed. invokeMethod looks objects up by the same key.
	 */
	private HashMap<String, Object> jsObjects = new HashMap<String,Object>();
    /**
     * Names that are skipped both when the stubs are generated and when a call is dispatched, so
     * these inherited Object methods can never be called from a page.
     */
    private static final String[] objectMethodNames = {
            "getClass","hashCode","notify","notifyAll","equals","toString","wait"
    };
    //用来缓存生成要注入的js代码
    private String injectedScript = null;
    
	/**
	 * Created on the first getInstance call; every later call returns this same object.
	 */
	private static JsBridge instance;
	
	public static JsBridge getInstance(){
		if (instance == null) {
			instance = new JsBridge();
		}
		return instance;
	}
	
	
	/**
	 * Returns the live map, so callers register objects by putting entries into it. Entries added
	 * after the script has been cached are not in that script.
	 */
	public HashMap<String, Object> getJsObjects(){
		return jsObjects;
	}

	/**
	 * Passing null or an empty string makes the next injectInto rebuild the script from the
	 * current map.
	 */
	public void setInjectedScript(String script){
		injectedScript = script;
	}

	
    /**
     * 把jsObject注入到webview中
     * 这里注入的对象可以供页面中js调用
     * @param webView 需要注入的WebView
     */
    public void injectInto(WebView webView) {
        if(!TextUtils.isEmpty(injectedScript)){
            loadScript(webView);
        }else{
            // When the map is empty, buildScript returns null and nothing is cached, so the next
            // call tries to build the script again.
            String script = buildScript();
            injectedScript = script;
            loadScript(webView);
        }
    }
    
    /**
     * 加载js代码
     */
    private void loadScript(WebView webView){
        // The script is a javascript: URL, so loading it runs it in the page that is currently
        // loaded.
        webView.loadUrl(injectedScript);
    }

    /**
     * 生成注入的js脚本
     */
    private String buildScript() {
        if(jsObjects.size() == 0){
            injectedScript = null;
            return null;
        }
        Iterator<Map.Entry<String,Object>> objectsItor = jsObjects.entrySet().iterator();
        StringBuilder script = new StringBuilder();
        // All interfaces are wrapped in one function that is invoked at once. If one entry throws,
        // the entries after it are dropped, but the closing text is still appended.
        script.append("javascript:(function JsAddJavascriptInterface_(){");
        try{
            while (objectsItor.hasNext()) {
                Map.Entry<String,Object> entry = objectsItor.next();
                appendInterface(entry.getKey(),entry.getValue(),script);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        script.append("})()");
        
        return script.toString();
    }

    /**
     * 为注入的Javascript代码添加新的接口
     * 
     * @param jsInterfaceAnme js对象名
     * @param o 要添加的java对象，js中可以使用这个java对象中的公有方法
     * @param script 将生成的js代码字符串追加到这里
     */
    private void appendInterface(String jsInterfaceAnme,Object o,StringBuilder script){
        // Entries with an empty name or a null object add no text at all.
        if(TextUtils.isEmpty(jsInterfaceAnme)||o==null||script==null){
            return;
        }
        Class<? extends Object> objectType = o.getClass();
        // A window property that already exists is left unchanged; only a console message is
        // produced.
        script.append("if(typeof(window."+jsInterfaceAnme+")!='undefined'){");
        script.append("    console.log('window."+jsInterfaceAnme+"_js_interface_name is exist!!');");
        script.append("}else {");//防止接口已经定义过。
        script.append("    window."+jsInterfaceAnme+"={");
        // getMethods also returns inherited public methods, which is why the exclusion list is
        // needed. Overloads share a name, so they produce repeated keys in the object literal.
        Method[] objectMethods = objectType.getMethods();//获取对象所有公有方法
        for(Method method: objectMethods){
            String methodName = method.getName();//获取方法名称
            if(isExcludedMethod(methodName)){
                continue;
            }
            script.append("        "+methodName+":function(");
            Class<?>[] parameterTypes = method.getParameterTypes();
            int parameterCount = parameterTypes.length;
            if(parameterCount>0){
                // Parameters are named arg0 to argN-1. For example, a two-parameter method becomes
                // function(arg0,arg1).
                for(int i=0;i<parameterCount-1;i++){
                    script.append("arg"+i+",");
                }
                script.append("arg"+(parameterCount-1));
            }
            script.append(") {");
            // Non-void methods return prompt's value, so JavaScript always receives a string or
            // null rather than the Java type.
            if(method.getReturnType()!=void.class){//判断是否有返回值
                script.append("            return ");
                script.append("prompt('"+"MyApp:"+"'+");
            }else{
                script.append("            prompt('"+"MyApp:"+"'+");
            }
            // For object Foo and a one-argument method bar, the message is
            // MyApp:{"obj":"Foo","func":"bar","args":[arg0]}.
            script.append("JSON.stringify({");
            script.append("obj"+":"+"'"+jsInterfaceAnme+"',");//注入的对象名称
            script.append("func"+":"+"'"+methodName+"',");//注入的对象中的方法名
            script.append("args"+":"+"[");
            if(parameterCount>0){
                for(int i=0;i<parameterCount-1;i++){
                    script.append("arg"+i+",");//参数列表
                }
                script.append("arg"+(parameterCount-1));
            }
            script.append(  "]})");
            script.append(");");
            script.append("        }, ");
        }
        script.append("    };");
        script.append("}");

    }

    /**
     * 供webview回调java代码使用（onJsPrompt）
     */
    public boolean onJsPrompt(WebView webView,String url,String message,String defaultValue,JsPromptResult jsPromptResult){
        boolean result=false;
        final String prefix = "MyApp:";
        if(message.startsWith(prefix)){
            String methodInfo = message.substring(prefix.length());
            try{
                JSONObject jsStatement = new JSONObject(methodInfo);
                String obj = jsStatement.getString("obj");
                String func = jsStatement.getString("func");
                JSONArray jsonArr = jsStatement.getJSONArray("args");
                // args stays null when the array is empty, which getMethod treats as a method with
                // no parameters.
                Object[] args=null;
                if(jsonArr!=null){
                    int count = jsonArr.length();
                    if(count>0){
                        args = new Object[count];
                        for(int i=0;i<count;i++){
                            args[i]=jsonArr.get(i);
                        }
                    }
                }
                result = invokeMethod(jsPromptResult,obj,func,args);
                // Returning here keeps the cancel below from running after a successful confirm.
                if(result){ return result;}
            }catch(Exception ex){
                ex.printStackTrace();
            }
            jsPromptResult.cancel();
        }
        return result;
    }

    /**
     * 执行Java方法
     * @param jsInterfaceName  js调用java的对象名称
     * @param methodName   要调用jsObject的方法
     * @param args  传递给jsObject方法的参数列表
     */
    private boolean invokeMethod(JsPromptResult jsPromptResult,String jsInterfaceName, String methodName,Object[] args ) {
        boolean result=false;
        final Object jsObj=jsObjects.get(jsInterfaceName);
        if(jsObj==null){
            jsPromptResult.cancel();
            return result;
        }
        if(methodName==null||isExcludedMethod(methodName)){
            jsPromptResult.cancel();
            return result;
        }

        Class jsObjectType=jsObj.getClass();
        Class<?>[] parameterType=null;
        // Parameter types come from the runtime types of the JSON values, so only an exact
        // int/boolean/String signature is found. For example, 3 arrives as Integer and is looked
        // up as int, while 3.5 arrives as Double and is looked up as String, so invoke then fails
        // and the exception is caught below.
        int parameterCount = args!=null ? args.length : 0;
        if(parameterCount>0){
            parameterType=new Class[parameterCount];
            for(int i=0;i<parameterCount;i++){
                parameterType[i]=paramTypeOf(args[i]);
            }
        }
        try{

            final Method method = jsObjectType.getMethod(methodName, parameterType);
            final Object returnValue = method.invoke(jsObj, args);
            // A null result, which includes every void method, is confirmed as an empty string.
            String returnStr = "";
            if(returnValue != null){
                Class<?> returnType = returnValue.getClass();
                if(returnType != void.class){
                    returnStr = returnValue.toString() ;
                }
            }
            jsPromptResult.confirm(returnStr);
            result=true;
        }catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsPromptResult.cancel();
        return result;
    }

    /**
     * 去除掉object类中 非网页使用的方法
     */
    private boolean isExcludedMethod(String methodName){
        for(String objectMethod:objectMethodNames){
            if(objectMethod.equals(methodName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Integer maps to int and Boolean maps to boolean. Every other JSON value, such as Long,
     * Double, JSONObject, JSONArray or JSONObject.NULL, maps to String.
     */
    private Class<?> paramTypeOf(Object obj){
        Class<?> txType = obj.getClass();
        if(txType == Integer.class){//对js来讲参数java的int型时包装类型Integer（这里的类型时要注意）
            txType=int.class;
        }else if(txType == Boolean.class){
            txType=boolean.class;
        }else{
            txType=String.class;
        }
        return txType;
    }

}
