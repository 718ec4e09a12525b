package com.telrafen.learnbenjonborno.inappbilling.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the billing helper's inventory: the SKUs owned when it was queried.
 */
public class Inventory
{
	private final Set<String> m_ownedSkus;

	Inventory(Set<String> ownedSkus)
	{
		m_ownedSkus = new HashSet<String>(ownedSkus);
	}

	public boolean hasPurchase(String sku)
	{
		return m_ownedSkus.contains(sku);
	}
}
