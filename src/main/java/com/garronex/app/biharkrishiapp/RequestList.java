/*
 * Holds one parsed record, either as a list of strings or as a key-to-value map. Each constructor
 * sets one field and leaves the other null.
 */
package com.garronex.app.biharkrishiapp;

import java.util.ArrayList;
import java.util.Map;

public class RequestList {

    public ArrayList<String> list;
    public Map<String,String> hasmap;

    public RequestList( ArrayList<String> list)
    {
        this.list = list;
    }

    public RequestList( Map<String,String> hasmap)
    {
        this.hasmap = hasmap;
    }

}
