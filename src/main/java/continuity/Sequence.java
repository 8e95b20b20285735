package continuity;

import shopUtils.ExpressionFunction;
import shopUtils.Parser;

public class Sequence { /* a sequence given by its nth term, a definition in n */

	private ExpressionFunction termfun;
	private double limit;

	public Sequence(String def) {
		String[] params = new String[1];
		params[0] = "n";
		termfun = new ExpressionFunction("s(n)", params, def, new Parser(1030));
	}

	public ExpressionFunction getTermFun() {
		return termfun;
	}

	public void setLimit(double inl) {
		limit = inl;
	}

	public double getLimit() {
		return limit;
	}

	public String getStr() {
		return termfun.getDefinitionString();
	}

	public String getString() { /* the definition as html, as FSequence shows it */
		return new FSequence(this).getString();
	}

	public double xTerm(int n) { /* value of the nth term */
		double[] arg = new double[1];
		arg[0] = n;
		return termfun.getVal(arg);
	}
}
