/*
 * Joins two filter sub-expressions with AND or OR, forming a binary tree whose leaves are
 * comparison expressions. The parsing constructor first finds the operator and then builds the
 * children recursively, folding any extra operands into the right branch. clone, equals, toXML and
 * translate each recurse into both operands, so every one of them expects both operands to be set.
 */
package com.calravio.wbi.subscriptions;

import com.calravio.bde.IBdeFilter;
import com.calravio.bde.IBdeFilterExpression;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//the class for a logical expression (i.e. Cost < 250 OR Cost > 5000)
   public class LogicalExpression extends FilterExpression
   {
      /**
       * The operands may be comparisons or nested LogicalExpressions.
       */
      public FilterExpression leftOperand;
      public int operator;
      public FilterExpression rightOperand;

      public final static int AND_EXP = 0;
      public final static int OR_EXP = 1;

      private LogicalExpression() {
      }

      LogicalExpression(FilterExpression inLeftOperand, int inOperator, FilterExpression inRightOperand)
      {
         leftOperand = inLeftOperand;
         operator = inOperator;
         rightOperand = inRightOperand;
      }

      LogicalExpression(Node parseNode)
      {
         NodeList children = parseNode.getChildNodes();

         //determine the operator
         int numChildren = children.getLength();
         // The operator is found in a first pass so that it is already known when the second pass
         // folds extra operands using it. Any logicalOperator text other than "OR", in any case,
         // gives AND_EXP.
         for (int i = 0; i < numChildren; i++)
         {
            Node curNode = children.item(i);
            if (curNode.getNodeName().equals("logicalOperator"))
            {
               if (curNode.getFirstChild().getNodeValue().equalsIgnoreCase("OR"))
               {
                  operator = OR_EXP;
               }
               else
               {
                  operator = AND_EXP;
               }
            }
         }

         //pull out the sub-expressions and figure out how to combine them in the tree
         for (int i = 0; i < numChildren; i++)
         {
            Node curNode = children.item(i);
            if (curNode.getNodeType() == Node.ELEMENT_NODE)
            {
               if (curNode.getFirstChild() != null)
               {
                  FilterExpression subExpression = null;
                  if (curNode.getNodeName().equals("LogicalExpression"))
                  {
                     subExpression = new LogicalExpression(curNode);
                  }
                  if (curNode.getNodeName().equals("ComparisonExpression"))
                  {
                     subExpression = new ComparisonExpression(curNode);
                  }
                  if (curNode.getNodeName().equals("AttributeComparisonExpression"))
                  {
                     subExpression = new AttributeComparisonExpression(curNode);
                  }
                  // The first sub-expression becomes the left operand, the second the right, and
                  // each later one is folded into the right branch with the same operator. For
                  // example, children A, B and C under OR give A OR (B OR C). Elements with other
                  // names, such as logicalOperator, leave subExpression null; in the layout toXML
                  // writes, logicalOperator comes between the operands while rightOperand is still
                  // null, so it changes nothing.
                  if (leftOperand == null)
                  {
                     leftOperand = subExpression;
                  }
                  else
                  {
                     if (rightOperand == null)
                     {
                        rightOperand = subExpression;
                     }
                     else
                     {
                        rightOperand = new LogicalExpression(rightOperand, operator, subExpression);
                     }
                  }
               }
            }
         }
      }

      /**
       * The copy is deep, because each operand is cloned recursively, so the copy shares no nodes
       * with the original tree.
       */
      public Object clone()
      {
         return new LogicalExpression((FilterExpression)leftOperand.clone(), operator, (FilterExpression)rightOperand.clone());
      }

      public boolean equals(Object compareObject)
      {
         if (!(this.getClass().equals(compareObject.getClass())))
         {
            return false;
         }
         if ((leftOperand.equals(((LogicalExpression)compareObject).leftOperand)) && (operator == ((LogicalExpression)compareObject).operator) &&
            (rightOperand.equals(((LogicalExpression)compareObject).rightOperand)))
         {
            return true;
         }
         return false;
      }

      String toXML()
      {
         String endLine = "\r\n";
         String operatorString = "AND";
         // Any operator code other than OR_EXP is written as "AND", which the parser reads back as
         // AND_EXP.
         if (operator == OR_EXP)
         {
            operatorString = "OR";
         }
         return (
             "            " + "<LogicalExpression>" + endLine +
             leftOperand.toXML() +
             "               " + "<logicalOperator>" + operatorString + "</logicalOperator>" + endLine +
             rightOperand.toXML() +
             "            " + "</LogicalExpression>" + endLine);
      }

      /**
       * Both subtrees are translated first and then combined; any code other than OR_EXP produces
       * a logical AND.
       */
      IBdeFilterExpression translate(IBdeFilter filter)
      {
         if (operator == OR_EXP)
         {
            return filter.createLogicalOr(leftOperand.translate(filter), rightOperand.translate(filter));
         }
         return filter.createLogicalAnd(leftOperand.translate(filter), rightOperand.translate(filter));
      }
   }
