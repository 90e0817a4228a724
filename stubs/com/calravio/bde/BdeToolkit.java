/*
 * Every create method only joins its operands' text into a new expression, so AND/OR nodes get
 * their parentheses when made; for example createLogicalAnd(createComparisonEqual("a", "1"),
 * createAttributeComparisonLess("b", "c")) prints "(a = '1' AND b < c)", and a filter with no
 * expression set prints "null".
 */
package com.calravio.bde;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BDE toolkit: makes selections and filters whose text (toString) is what the
 * back-end stand-in logs. A comparison reads "attribute op 'value'", an attribute comparison
 * "left op right", a logical one "(left AND right)".
 */
public class BdeToolkit
{
	private static final BdeToolkit s_toolkit = new BdeToolkit();

	public static BdeToolkit getDefaultToolkit()
	{
		return s_toolkit;
	}

	public IBdeSelection createBdeSelection()
	{
		return new Selection();
	}

	public IBdeFilter createBdeFilter()
	{
		return new Filter();
	}

	private static class Selection implements IBdeSelection
	{
		private final List m_attributes = new ArrayList();

		public void addSelection(String attribute)
		{
			m_attributes.add(attribute);
		}

		public String toString()
		{
			return m_attributes.toString();
		}
	}

	private static class Expression implements IBdeFilterExpression
	{
		private final String m_text;

		Expression(String text)
		{
			m_text = text;
		}

		public String toString()
		{
			return m_text;
		}
	}

	private static class Filter implements IBdeFilter
	{
		private IBdeFilterExpression m_expression;

		private static IBdeFilterExpression value(String attribute, String op, String value)
		{
			return new Expression(attribute + " " + op + " '" + value + "'");
		}

		private static IBdeFilterExpression attribute(String left, String op, String right)
		{
			return new Expression(left + " " + op + " " + right);
		}

		public IBdeFilterExpression createComparisonEqual(String a, String v) { return value(a, "=", v); }
		public IBdeFilterExpression createComparisonNotEqual(String a, String v) { return value(a, "<>", v); }
		public IBdeFilterExpression createComparisonGreater(String a, String v) { return value(a, ">", v); }
		public IBdeFilterExpression createComparisonGreaterOrEqual(String a, String v) { return value(a, ">=", v); }
		public IBdeFilterExpression createComparisonLess(String a, String v) { return value(a, "<", v); }
		public IBdeFilterExpression createComparisonLessOrEqual(String a, String v) { return value(a, "<=", v); }
		public IBdeFilterExpression createAttributeComparisonEqual(String l, String r) { return attribute(l, "=", r); }
		public IBdeFilterExpression createAttributeComparisonNotEqual(String l, String r) { return attribute(l, "<>", r); }
		public IBdeFilterExpression createAttributeComparisonGreater(String l, String r) { return attribute(l, ">", r); }
		public IBdeFilterExpression createAttributeComparisonGreaterOrEqual(String l, String r) { return attribute(l, ">=", r); }
		public IBdeFilterExpression createAttributeComparisonLess(String l, String r) { return attribute(l, "<", r); }
		public IBdeFilterExpression createAttributeComparisonLessOrEqual(String l, String r) { return attribute(l, "<=", r); }

		public IBdeFilterExpression createLogicalAnd(IBdeFilterExpression l, IBdeFilterExpression r)
		{
			return new Expression("(" + l + " AND " + r + ")");
		}

		public IBdeFilterExpression createLogicalOr(IBdeFilterExpression l, IBdeFilterExpression r)
		{
			return new Expression("(" + l + " OR " + r + ")");
		}

		public void setExpression(IBdeFilterExpression expression)
		{
			m_expression = expression;
		}

		public String toString()
		{
			return String.valueOf(m_expression);
		}
	}
}
