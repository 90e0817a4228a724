/*
 * In BdeToolkit's Filter, the create methods only return new nodes, and only setExpression changes
 * what the filter holds.
 */
package com.calravio.bde;

/**
 * Stand-in for the BDE filter: builds an expression from its operands and holds the one set.
 */
public interface IBdeFilter
{
	IBdeFilterExpression createComparisonEqual(String attribute, String value);

	IBdeFilterExpression createComparisonNotEqual(String attribute, String value);

	IBdeFilterExpression createComparisonGreater(String attribute, String value);

	IBdeFilterExpression createComparisonGreaterOrEqual(String attribute, String value);

	IBdeFilterExpression createComparisonLess(String attribute, String value);

	IBdeFilterExpression createComparisonLessOrEqual(String attribute, String value);

	IBdeFilterExpression createAttributeComparisonEqual(String left, String right);

	IBdeFilterExpression createAttributeComparisonNotEqual(String left, String right);

	IBdeFilterExpression createAttributeComparisonGreater(String left, String right);

	IBdeFilterExpression createAttributeComparisonGreaterOrEqual(String left, String right);

	IBdeFilterExpression createAttributeComparisonLess(String left, String right);

	IBdeFilterExpression createAttributeComparisonLessOrEqual(String left, String right);

	IBdeFilterExpression createLogicalAnd(IBdeFilterExpression left, IBdeFilterExpression right);

	IBdeFilterExpression createLogicalOr(IBdeFilterExpression left, IBdeFilterExpression right);

	void setExpression(IBdeFilterExpression expression);
}
