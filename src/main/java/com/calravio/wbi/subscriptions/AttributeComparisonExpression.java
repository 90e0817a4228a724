/*
 * Models a filter condition that compares two attributes with each other instead of an attribute
 * with a constant value. It reuses the inherited operator codes, interpretOperator and
 * getOperatorString, and overrides only parsing, copying, equality, XML output and translation. A
 * subscription filter is built either from the constructor that takes three values or by parsing
 * an AttributeComparisonExpression element; toXML writes that element, and translate maps it onto
 * the attribute-comparison factory methods of an IBdeFilter.
 */
package com.calravio.wbi.subscriptions;

import com.calravio.bde.IBdeFilter;
import com.calravio.bde.IBdeFilterExpression;

import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//the class for an attribute comparison expression (i.e. Cost < price)
   public class AttributeComparisonExpression extends ComparisonExpression
   {
      private AttributeComparisonExpression() {
      }

      /**
       * Both operands are attribute names; operator should be one of the six codes defined in
       * ComparisonExpression.
       */
      AttributeComparisonExpression(String inLeftOperand, int inOperator, String inRightOperand)
      {
         leftOperand = inLeftOperand;
         operator = inOperator;
         rightOperand = inRightOperand;
      }

      /**
       * Only element children that have a first child are read, so whitespace text nodes and empty
       * elements are skipped. A missing operator element leaves operator at 0, which is EQUAL_EXP,
       * and a missing name element leaves its operand null.
       */
      AttributeComparisonExpression(Node parseNode)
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
                  if (curNode.getNodeName().equals("leftAttributeName"))
                  {
                     leftOperand = curNode.getFirstChild().getNodeValue();
                  }
                  if (curNode.getNodeName().equals("rightAttributeName"))
                  {
                     rightOperand = curNode.getFirstChild().getNodeValue();
                  }
                  if (curNode.getNodeName().equals("attributeComparisonOperator"))
                  {
                     operator = interpretOperator(curNode.getFirstChild().getNodeValue());
                  }
               }
            }
         }
      }

      /**
       * Overridden so a copy keeps this subclass; the inherited clone would return a
       * ComparisonExpression, which equals would then treat as different.
       */
      public Object clone()
      {
         return new AttributeComparisonExpression(leftOperand, operator, rightOperand);
      }

      /**
       * Requires exactly the same class, so an attribute comparison never equals a value
       * comparison that has identical fields; Objects.equals lets null operands match each other.
       */
      public boolean equals(Object compareObject)
      {
         if (compareObject == null || !(this.getClass().equals(compareObject.getClass())))
         {
            return false;
         }
         if ((Objects.equals(leftOperand, ((AttributeComparisonExpression)compareObject).leftOperand)) && (operator == ((AttributeComparisonExpression)compareObject).operator) &&
            (Objects.equals(rightOperand, ((AttributeComparisonExpression)compareObject).rightOperand)))
         {
            return true;
         }
         return false;
      }

      /**
       * Writes the same element names the Node constructor reads. The operator goes out in the
       * short form (gt, ge, ...), which interpretOperator reads back; the operands are escaped.
       */
      String toXML()
      {
         String endLine = "\r\n";
         return (
             "            " + "<AttributeComparisonExpression>" + endLine +
             "               " + "<leftAttributeName>" + Subscription.escape(leftOperand) + "</leftAttributeName>" + endLine +
             "               " + "<attributeComparisonOperator>" + getOperatorString() + "</attributeComparisonOperator>" + endLine +
             "               " + "<rightAttributeName>" + Subscription.escape(rightOperand) + "</rightAttributeName>" + endLine +
             "            " + "</AttributeComparisonExpression>" + endLine);
      }

      /**
       * Any operator code outside the five tested here, including EQUAL_EXP, produces an equality
       * comparison.
       */
      IBdeFilterExpression translate(IBdeFilter filter)
      {
         if (operator == GREATER_EXP)
         {
            return filter.createAttributeComparisonGreater(leftOperand, rightOperand);
         }
         if (operator == GREATER_OR_EQUAL_EXP)
         {
            return filter.createAttributeComparisonGreaterOrEqual(leftOperand, rightOperand);
         }
         if (operator == LESS_EXP)
         {
            return filter.createAttributeComparisonLess(leftOperand, rightOperand);
         }
         if (operator == LESS_OR_EQUAL_EXP)
         {
            return filter.createAttributeComparisonLessOrEqual(leftOperand, rightOperand);
         }
         if (operator == NOT_EQUAL_EXP)
         {
            return filter.createAttributeComparisonNotEqual(leftOperand, rightOperand);
         }
         return filter.createAttributeComparisonEqual(leftOperand, rightOperand);
      }
   }
