/*
 * A process-wide static list that is not persisted, so it is lost when the process ends.
 */
package com.garteno.readeveyrday.jpush;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的推送消息（未读数显示为角标，进入消息页时清空）
 */
public class Data {

    public static List<String> data = new ArrayList<>();
}
