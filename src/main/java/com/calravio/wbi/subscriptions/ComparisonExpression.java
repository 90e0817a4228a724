/*
 * Represents a single filter condition that compares an attribute with a literal value using one
 * of six operators stored as int codes. Instances come from the three-value constructor or from a
 * parsed ComparisonExpression element. toXML writes operators as two-letter codes, and
 * interpretOperator reads both those codes and symbols such as ">=", so written XML parses back to
 * the same code. translate turns the condition into an IBdeFilter comparison, and
 * AttributeComparisonExpression inherits the operator handling.
 */
package com.calravio.wbi.subscriptions;

import com.calravio.bde.IBdeFilter;
import com.calravio.bde.IBdeFilterExpression;

import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//the class for a comparison expression (i.e. Cost < 2500)
   public class ComparisonExpression extends FilterExpression
   {
      /**
       * In this class leftOperand is the attribute name and rightOperand the value as text;
       * subclasses may put other things in the same fields.
       */
      public String leftOperand;
      public int operator;
      public String rightOperand;

      /**
       * Operator codes shared by parsing, XML output and translation; EQUAL_EXP is 0, so it is
       * also the value of an operator that was never set.
       */
      public final static int EQUAL_EXP = 0;
      public final static int GREATER_EXP = 1;
      public final static int GREATER_OR_EQUAL_EXP = 2;
      public final static int LESS_EXP = 3;
      public final static int LESS_OR_EQUAL_EXP = 4;
      public final static int NOT_EQUAL_EXP = 5;

      ComparisonExpression() {
      }

      ComparisonExpression(String inLeftOperand, int inOperator, String inRightOperand)
      {
         leftOperand = inLeftOperand;
         operator = inOperator;
         rightOperand = inRightOperand;
      }

      /**
       * Only element children with a first child are read, so indentation text and empty elements
       * such as an empty instanceValue are skipped and leave their field null. Each value is taken
       * from the first child node only.
       */
      ComparisonExpression(Node parseNode)
      {
         //get the child node list and pull out attribute names and operator from it
         NodeList children = parseNode.getChildNodes();
         int numChildren = children.getLength();
         for (int i = 0; i < numChildren; i++)
         {
            Node curNode = children.item(i);
            if (curNode.getNodeType() == Node.ELEMENT_NODE)
            {
               if (curNode.getFirstChild() != null)
               {
                  if (curNode.getNodeName().equals("attributeName"))
                  {
                     leftOperand = curNode.getFirstChild().getNodeValue();
                  }
                  if (curNode.getNodeName().equals("instanceValue"))
                  {
                     rightOperand = curNode.getFirstChild().getNodeValue();
                  }
                  if (curNode.getNodeName().equals("comparisonOperator"))
                  {
                     operator = interpretOperator(curNode.getFirstChild().getNodeValue());
                  }
               }
            }
         }
      }

      /**
       * Matching ignores case and accepts both symbols and two-letter codes; any other string,
       * such as "eq" or "=", falls through to EQUAL_EXP. For example, "Ge" and ">=" both give
       * GREATER_OR_EQUAL_EXP, and "<>" and "ne" both give NOT_EQUAL_EXP.
       */
      protected int interpretOperator(String inputString)
      {
         if (inputString.equalsIgnoreCase(">"))
         {
            return ComparisonExpression.GREATER_EXP;
         }
         if ((inputString.equalsIgnoreCase(">=")))
         {
            return ComparisonExpression.GREATER_OR_EQUAL_EXP;
         }
         if ((inputString.equalsIgnoreCase("<")))
         {
            return ComparisonExpression.LESS_EXP;
         }
         if ((inputString.equalsIgnoreCase("<=")))
         {
            return ComparisonExpression.LESS_OR_EQUAL_EXP;
         }
         if ((inputString.equalsIgnoreCase("!=")))
         {
            return ComparisonExpression.NOT_EQUAL_EXP;
         }
         if ((inputString.equalsIgnoreCase("<>")))
         {
            return ComparisonExpression.NOT_EQUAL_EXP;
         }
         if ((inputString.equalsIgnoreCase("GT")))
         {
            return ComparisonExpression.GREATER_EXP;
         }
         if ((inputString.equalsIgnoreCase("GE")))
         {
            return ComparisonExpression.GREATER_OR_EQUAL_EXP;
         }
         if ((inputString.equalsIgnoreCase("LT")))
         {
            return ComparisonExpression.LESS_EXP;
         }
         if ((inputString.equalsIgnoreCase("LE")))
         {
            return ComparisonExpression.LESS_OR_EQUAL_EXP;
         }
         if ((inputString.equalsIgnoreCase("NE")))
         {
            return ComparisonExpression.NOT_EQUAL_EXP;
         }
         return ComparisonExpression.EQUAL_EXP;
      }

      /**
       * The operands are Strings, so the copy can share them; later changes to the copy's public
       * fields do not affect the original.
       */
      public Object clone()
      {
         return new ComparisonExpression(leftOperand, operator, rightOperand);
      }

      /**
       * Equality needs the exact same runtime class plus matching operator code and operands, with
       * null operands matching only null.
       */
      public boolean equals(Object compareObject)
      {
         if (compareObject == null || !(this.getClass().equals(compareObject.getClass())))
         {
            return false;
         }
         if ((Objects.equals(leftOperand, ((ComparisonExpression)compareObject).leftOperand)) && (operator == ((ComparisonExpression)compareObject).operator) &&
            (Objects.equals(rightOperand, ((ComparisonExpression)compareObject).rightOperand)))
         {
            return true;
         }
         return false;
      }

      /**
       * Writes the same element names the Node constructor reads, with the operator in its
       * lowercase two-letter form and the operands escaped.
       */
      String toXML()
      {
         // The operator text from getOperatorString holds only letters, so it is written without
         // escaping, unlike the operands.
         String endLine = "\r\n";
         return (
             "            " + "<ComparisonExpression>" + endLine +
             "               " + "<attributeName>" + Subscription.escape(leftOperand) + "</attributeName>" + endLine +
             "               " + "<comparisonOperator>" + getOperatorString() + "</comparisonOperator>" + endLine +
             "               " + "<instanceValue>" + Subscription.escape(rightOperand) + "</instanceValue>" + endLine +
             "            " + "</ComparisonExpression>" + endLine);
      }

      /**
       * This is the inverse of the two-letter branch of interpretOperator; any code outside the
       * five tested here, including EQUAL_EXP, is written as "eq".
       */
      protected String getOperatorString()
      {
         if (operator == GREATER_EXP)
         {
            return "gt";
         }
         if (operator == GREATER_OR_EQUAL_EXP)
         {
            return "ge";
         }
         if (operator == LESS_EXP)
         {
            return "lt";
         }
         if (operator == LESS_OR_EQUAL_EXP)
         {
            return "le";
         }
         if (operator == NOT_EQUAL_EXP)
         {
            return "ne";
         }
         return "eq";
      }

      /**
       * Both operands are passed as strings; an unknown operator code produces an equality
       * comparison, matching how getOperatorString treats it.
       */
      IBdeFilterExpression translate(IBdeFilter filter)
      {
         if (operator == GREATER_EXP)
         {
            return filter.createComparisonGreater(leftOperand, rightOperand);
         }
         if (operator == GREATER_OR_EQUAL_EXP)
         {
            return filter.createComparisonGreaterOrEqual(leftOperand, rightOperand);
         }
         if (operator == LESS_EXP)
         {
            return filter.createComparisonLess(leftOperand, rightOperand);
         }
         if (operator == LESS_OR_EQUAL_EXP)
         {
            return filter.createComparisonLessOrEqual(leftOperand, rightOperand);
         }
         if (operator == NOT_EQUAL_EXP)
         {
            return filter.createComparisonNotEqual(leftOperand, rightOperand);
         }
         return filter.createComparisonEqual(leftOperand, rightOperand);
      }
   }
