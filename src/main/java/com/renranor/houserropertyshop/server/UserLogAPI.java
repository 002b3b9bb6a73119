/*
 * Single remote entry point: a parameter map goes in and a result map comes back.
 */
package com.renranor.houserropertyshop.server;

import java.io.Serializable;
import java.util.Map;

public  interface UserLogAPI extends Serializable{
    Map<String,Object> invokeService(Map<String,Object> params);
}
