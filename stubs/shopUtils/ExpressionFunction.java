/*
 * Stand-in for the outside shopUtils.ExpressionFunction, which no registry serves: a named function
 * of the given parameters, defined by an expression that the Parser hands on to exp4j.
 * getVal throws ArithmeticException on a division by zero, and gives NaN where exp4j's
 * functions do.
 */
package shopUtils;

import net.objecthunter.exp4j.Expression;

public class ExpressionFunction {

	private String[] params;
	private String definition;
	private Expression expr;

	public ExpressionFunction(String name, String[] inparams, String indefinition, Parser parser) {
		params = inparams;
		definition = indefinition;
		expr = parser.parse(definition, params);
	}

	public double getVal(double[] args) {
		for (int i = 0; i < params.length; i++) {
			expr.setVariable(params[i], args[i]);
		}
		return expr.evaluate();
	}

	public String getDefinitionString() {
		return definition;
	}
}
