/* Stand-in for the push SDK's message model (com.qihoo.manufacturer.PushMessageModel): the fields the receivers read. */
package com.qihoo.manufacturer;

import java.io.Serializable;

public class PushMessageModel implements Serializable {
    public String messageId;
    public String content;
    public String messageSource;
    public String title;
    public String description;
    public String jumpData;
    public String token;
    public String alias;
    public boolean aliasSuccess;
    public int laterAction;
}
