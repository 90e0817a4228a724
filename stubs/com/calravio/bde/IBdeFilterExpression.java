package com.calravio.bde;

/**
 * Stand-in for one node of a BDE filter expression; toString gives its text.
 */
public interface IBdeFilterExpression
{
}
