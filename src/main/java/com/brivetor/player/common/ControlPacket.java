/*
 * Plain holder pairing an int control code with an untyped list of data.
 */
package com.brivetor.player.common;

import java.util.LinkedList;

public class ControlPacket {
    public int theControlCode;
    public LinkedList theData;
}
