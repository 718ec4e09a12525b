package com.telrafen.learnbenjonborno.inappbilling.util;

/**
 * Stand-in for the billing helper's purchase record: the SKU bought.
 */
public class Purchase
{
	private final String m_sku;

	public Purchase(String sku)
	{
		m_sku = sku;
	}

	public String getSku()
	{
		return m_sku;
	}
}
