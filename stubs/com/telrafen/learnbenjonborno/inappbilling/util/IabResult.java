/*
 * Keeps the response code and message as given; only code 0 counts as success.
 */
package com.telrafen.learnbenjonborno.inappbilling.util;

/**
 * Stand-in for the billing helper's result: a response code and its message.
 */
public class IabResult
{
	public static final int RESULT_OK = 0;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;

	private final int m_nResponse;
	private final String m_message;

	public IabResult(int response, String message)
	{
		m_nResponse = response;
		m_message = message;
	}

	public boolean isSuccess()
	{
		return m_nResponse == RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	public String getMessageWithOutCode()
	{
		return m_message;
	}

	@Override
	public String toString()
	{
		return "IabResult: " + m_message + " (response: " + m_nResponse + ")";
	}
}
