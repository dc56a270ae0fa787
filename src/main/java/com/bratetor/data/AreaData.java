/*
 * An empty subclass of DeviceData that adds no members.
 */
package com.bratetor.data;

public class AreaData  extends DeviceData{

}
