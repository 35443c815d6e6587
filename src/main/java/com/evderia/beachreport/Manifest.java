package com.evderia.beachreport;

/**
 * The Class Manifest.
 */
public final class Manifest
{

	/**
	 * Instantiates a new manifest.
	 */
	public Manifest()
	{

	}

	/**
	 * The Class permission.
	 */
	public static final class permission
	{

		/** The Constant C2D_MESSAGE. */
		public static final String C2D_MESSAGE = "com.evderia.beachreport.permission.C2D_MESSAGE";

		/** The Constant RECEIVE_ADM_MESSAGE. */
		public static final String RECEIVE_ADM_MESSAGE = "com.evderia.beachreport.permission.RECEIVE_ADM_MESSAGE";

	}

}
