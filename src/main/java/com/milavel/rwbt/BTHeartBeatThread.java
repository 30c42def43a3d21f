package com.milavel.rwbt;

/**
 * Slot for a link keep-alive thread (WorkThread.btHeartBeat). The live stack keeps the link busy
 * from BTRWThread's polling, so nothing creates one.
 */
public class BTHeartBeatThread extends Thread {
}
