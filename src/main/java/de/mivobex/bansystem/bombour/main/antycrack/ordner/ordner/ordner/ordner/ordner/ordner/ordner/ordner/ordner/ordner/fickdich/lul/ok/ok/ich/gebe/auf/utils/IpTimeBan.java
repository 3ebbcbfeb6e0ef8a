/*
 * Shared in-memory list of IP-banned host names, checked at login and cleared every 30 minutes.
 */
package de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.utils;

import java.util.ArrayList;

public class IpTimeBan {
	
	public static ArrayList<String> IpAdressen = new ArrayList<String>();

}
