/*
 * Holds the process-wide registry that maps integer and string keys to handler objects, and relays
 * results back into Unity. Script calls arrive through CallPlatformFunc or CallPlatformStringFunc,
 * which look up the handler and return its string. Handlers that answer later use CallScriptFunc
 * or CallScriptStringFunc to send a JSON message to the GameMain object's CallScriptFunc method.
 */
package com.obvifen.x3dgame.lib;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInterfaceManager
{
    private static PlatformInterfaceManager m_instance;

    //注册函数方法表(数字->委托)int->PlatformInterface
    private HashMap<Integer, PlatformInterface> m_platformfuncMap = null;

    //注册函数方法表(字符串->委托)string->PlatformInterfaceString
    private HashMap<String, PlatformInterfaceString> m_platformfuncMapString = null;

    private PlatformInterfaceManager()
    {
        m_platformfuncMap = new HashMap<>();
        m_platformfuncMapString = new HashMap<>();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. The maps themselves
     * are plain HashMaps with no locking.
     */
    public static synchronized PlatformInterfaceManager Instance()
    {
        if(null == m_instance)
        {
            m_instance = new PlatformInterfaceManager();
        }
        return m_instance;
    }


    //--------------------   注册接口区(id->方法) 开始-----------------------------
    public void RegistPlatformFunc(int key, PlatformInterface func)
    {
        // Replaces any handler already stored under key.
        m_platformfuncMap.put(key, func);
    }

    public void UnregistPlatformFunc(int key)
    {
        m_platformfuncMap.remove(key);
    }

    public String CallPlatformFunc(int key, String data, int callbackvalue)
    {
        PlatformInterface func = m_platformfuncMap.get(key);
        // An unknown key yields the empty string. A registered handler's result is returned as is,
        // and that result may be null.
        String retdata = "";
        if(null != func)
        {
            retdata = func.PlatformFunc(data, callbackvalue);
        }
        return retdata;
    }

    public void CallScriptFunc(int callback, String data)
    {
        // Builds a message like {"callback":7,"data":"ok"}. The string variant below sends to the
        // same GameMain method, but with callback as a JSON string instead of a number.
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("callback", callback);
            jsonObj.put("data", data);
            UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //--------------------   注册接口区(id->方法) 结束-----------------------------

    //--------------------   注册接口区(string->方法) 开始-----------------------------
    public void RegistPlatformStringFunc(String key, PlatformInterfaceString func)
    {
        m_platformfuncMapString.put(key, func);
    }

    public void UnregistPlatformStringFunc(String key)
    {
        m_platformfuncMapString.remove(key);
    }

    public String CallPlatformStringFunc(String key, String data, String callbackvalue)
    {
        PlatformInterfaceString func = m_platformfuncMapString.get(key);
        String retdata = "";
        if(null != func)
        {
            retdata = func.PlatformFunc(data, callbackvalue);
        }
        return retdata;
    }

    public void CallScriptStringFunc(String callback, String data)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("callback", callback);
            jsonObj.put("data", data);
            UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //--------------------   注册接口区(string->方法) 结束-----------------------------
}
