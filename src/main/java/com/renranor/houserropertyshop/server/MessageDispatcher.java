/*
 * Turns a service result map into one Handler Message. prepare stores the map, mode and handler
 * and obtains the message, setSuccessWhat may choose a success code, and send fills what and obj
 * and posts the message. Modes 1 and 2 never get the success code.
 */
package com.renranor.houserropertyshop.server;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class MessageDispatcher {
    private Sender sender;
    private Handler handler;
    private int mode;
    private Message message;
    private Map<String,Object> params;

    public static MessageDispatcher create(){
        return new MessageDispatcher();
    }
    public Sender prepare(Map<String,Object> params, int state, Handler handler, int code){
        sender=new Sender();
        this.handler=handler;
        mode=state;
        this.params=params;
        message=handler.obtainMessage();
        switch (mode){
            case 1:
            case 2: message.what=code; break;
        }
        return sender;
    }
    public class Sender{
        boolean sent=false;
        public Sender setSuccessWhat(int successCode){
            if(mode==1||mode==2) return this;
            // Only a result whose ERRORCODE is "0000" switches what to successCode, and the sent
            // flag then stops send from overwriting it.
            if("0000".equals(params.get("ERRORCODE"))){
                if(!sent){
                    message.what=successCode;
                    sent=true;
                }
            }
            return this;
        }
        public void send(int code){
            if(!sent){
                message.what=code;
            }
            message.obj=params;
            handler.sendMessage(message);
        }
    }
}
