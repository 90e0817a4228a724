package com.calravio.bde;

/**
 * Stand-in for the BDE selection: the attributes a subscription asks for.
 */
public interface IBdeSelection
{
	void addSelection(String attribute);
}
