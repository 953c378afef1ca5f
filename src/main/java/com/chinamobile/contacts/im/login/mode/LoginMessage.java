/*
 * Carries the values of a login response. The string constants hold key names for the result,
 * error, upgrade and session entries, and getter/setter pairs expose the parsed values. A static
 * isbunding flag, starting true, holds one value for the whole class and is read or changed
 * through getBunding and setBunding.
 */
package com.chinamobile.contacts.im.login.mode;

public class LoginMessage
{
    // ########## key常量 ##########
    public static final String RESULT = "result";
    
    public static final String ERROR_MESSAGE = "error_message";
    
    public static final String ERROR_CODE = "error_code";
    
    public static final String UPGRADE_STATUS = "upgrade_status";
    
    /**
     * Unlike UPGRADE_STATUS and UPGRADE_URL, these two key names carry no upgrade_ prefix.
     */
    public static final String UPGRADE_CONTENT = "content";
    
    public static final String UPGRADE_TITLE = "title";
    
    public static final String UPGRADE_URL = "upgrade_url";
    
    public static final String SESSION = "session";
    
    public static final String USER_ID = "user_id";
    
    public static final String SESSION_KEY = "session_key";
    
    /**
     * Public as well as static, so code can assign it directly and bypass setBunding; instances do
     * not hold their own copy.
     */
    public static boolean isbunding = true;
    
    public static boolean getBunding()
    {
        return isbunding;
    }
    
    public static void setBunding(boolean isBunding)
    {
        isbunding = isBunding;
    }
    
    /**
     * Package-private, so classes in this package can read and write these fields without the
     * accessors; the int fields stay 0 and the String fields null until set.
     */
    int result_code;
    
    String error_message;
    
    int error_code;
    
    int upgrade_status;
    
    String upgrade_title;
    
    String upgrade_content;
    
    String upgrade_url;
    
    String user_id_139;
    
    String session;
    
    String session_key;
    
    /**
     * Unlike the response values above, username and password have no matching key constant.
     */
    String username;
    
    String password;
    
    public String getPassword()
    {
        return password;
    }
    
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public String getUsername()
    {
        return username;
    }
    
    public void setUsername(String username)
    {
        this.username = username;
    }
    
    public int getResult_code()
    {
        return result_code;
    }
    
    public void setResult_code(int result_code)
    {
        this.result_code = result_code;
    }
    
    public int getError_code()
    {
        return error_code;
    }
    
    public void setError_code(int error_code)
    {
        this.error_code = error_code;
    }
    
    public int getUpgrade_status()
    {
        return upgrade_status;
    }
    
    public void setUpgrade_status(int upgrade_status)
    {
        this.upgrade_status = upgrade_status;
    }
    
    public String getError_message()
    {
        return error_message;
    }
    
    public void setError_message(String error_message)
    {
        this.error_message = error_message;
    }
    
    public String getUpgrade_title()
    {
        return upgrade_title;
    }
    
    public void setUpgrade_title(String upgrade_title)
    {
        this.upgrade_title = upgrade_title;
    }
    
    public String getUpgrade_content()
    {
        return upgrade_content;
    }
    
    public void setUpgrade_content(String upgrade_content)
    {
        this.upgrade_content = upgrade_content;
    }
    
    public String getUpgrade_url()
    {
        return upgrade_url;
    }
    
    public void setUpgrade_url(String upgrade_url)
    {
        this.upgrade_url = upgrade_url;
    }
    
    public String getSession()
    {
        return session;
    }
    
    public void setSession(String session)
    {
        this.session = session;
    }
    
    public String getSession_key()
    {
        return session_key;
    }
    
    public void setSession_key(String session_key)
    {
        this.session_key = session_key;
    }
    
    public String getUser_id_139()
    {
        return user_id_139;
    }
    
    public void setUser_id_139(String user_id_139)
    {
        this.user_id_139 = user_id_139;
    }
}
