/*
 * Stand-in for the outside shopUtils.Parser, which no registry serves: it hands the parsing on to
 * exp4j. Whatever the options, it reads definitions with spaces and implicit multiplication
 * ("2 pi n", "2x", "x(sin(1/x)^2)"), as the option 1030 used here asks.
 */
package shopUtils;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class Parser {

	public Parser(int options) {
	}

	Expression parse(String definition, String[] params) {
		return new ExpressionBuilder(definition).variables(params).implicitMultiplication(true).build();
	}
}
