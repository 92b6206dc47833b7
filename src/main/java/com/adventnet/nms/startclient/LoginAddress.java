package com.adventnet.nms.startclient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class LoginAddress
{

	/**
	 * The path is relative, so it resolves against the process's working directory, not the
	 * install location.
	 */
	private static final String FILE_NAME = "./bin/LoginAddress.properties";
	private static final String LOGIN_ADDRESS = "LoginAddress";
	private static final String LOCALHOST = "localhost"; 

	public static String getLoginAddress()
	{
		try {
			File f = new File(FILE_NAME);
			if (!f.exists())
			{
				return LOCALHOST;
			}
			Properties p = new Properties();
			// Unreadable or malformed files fall to the catch below and yield "localhost", so
			// callers always get a non-null address.
			InputStream in = new BufferedInputStream(new FileInputStream(f));
			try {
				p.load(in);
			} finally {
				in.close();
			}
			String address = p.getProperty(LOGIN_ADDRESS);
			if(address == null || address.equals(""))
				return LOCALHOST;
			return address;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return LOCALHOST;
	}
	public static void saveLoginAddress(String address)
	{
		try {
			File f = new File(FILE_NAME);
			f.createNewFile();
			Properties p = new Properties();
			p.setProperty(LOGIN_ADDRESS, address);
			// Rewrites the whole file, so any other keys stored there are dropped.
			OutputStream out = new FileOutputStream(f);
			try {
				p.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	public static void main(String[] args)
	{
		if (args.length > 0)
			saveLoginAddress(args[0]);
		System.out.println("LoginAddress: " + getLoginAddress());
	}

}
