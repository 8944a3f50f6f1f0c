/*
 * Tests Evaluator in the order it is used: analizeExpression must return 0 before device variables
 * are listed, given values and evaluated. It covers precedence, unary minus, functions, and error
 * codes from both analysis and evaluation.
 */
package Base.Evaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

/**
 * The expression evaluator as the report generator uses it: analyse, list the device variables,
 * give them values, evaluate.
 */
public class EvaluatorTest {

	/**
	 * Fails with the expression as message if analysis returns anything but 0; values are set only
	 * when given.
	 */
	private static EvaluationResult evaluate(String expr, HashMap<String, Double> values) {
		Evaluator eval = new Evaluator(expr);
		assertEquals(expr, 0, eval.analizeExpression());
		if (values != null)
			eval.setVariableValues(values);
		return eval.evaluate();
	}

	@Test
	public void deviceVariablesAreListedAndTakeTheirValues() {
		Evaluator eval = new Evaluator("([CVM1.VI1]+[CVM1.VI2]+[CVM1.VI3])/3*sqrt(3)");
		assertEquals(0, eval.analizeExpression());
		Vector<String> vars = eval.getDeviceVariables();
		assertEquals(3, vars.size());
		// Each bracketed name is listed once, without its brackets.
		assertEquals(true, vars.contains("CVM1.VI1") && vars.contains("CVM1.VI2") && vars.contains("CVM1.VI3"));
		HashMap<String, Double> values = new HashMap<String, Double>();
		values.put("CVM1.VI1", 229.0);
		values.put("CVM1.VI2", 230.0);
		values.put("CVM1.VI3", 231.0);
		eval.setVariableValues(values);
		EvaluationResult res = eval.evaluate();
		assertEquals(Evaluator.EVAL_OK, res.getEvaluationResultType());
		// (229+230+231)/3 = 230, times sqrt(3) gives about 398.37.
		assertEquals(230.0 * Math.sqrt(3), res.getResult(), 1e-9);
	}

	@Test
	public void precedenceUnaryMinusAndFunctions() {
		assertEquals(14.0, evaluate("2+3*4", null).getResult(), 1e-12);
		assertEquals(20.0, evaluate("(2+3)*4", null).getResult(), 1e-12);
		// The minus applies to 2 before the product, giving -6.
		assertEquals(-6.0, evaluate("-2*3", null).getResult(), 1e-12);
		assertEquals(512.0, evaluate("2^9", null).getResult(), 1e-12);
		assertEquals(5.0, evaluate("max(abs(-5),2)", null).getResult(), 1e-12);
		assertEquals(1.0, evaluate("mod(7,3)", null).getResult(), 1e-12);
	}

	@Test
	public void errorsAreReported() {
		// Runtime errors come back in the result type rather than as exceptions, after analysis
		// has returned 0.
		assertEquals(Evaluator.EVAL_DIV_BY_0, evaluate("1/0", null).getEvaluationResultType());
		assertEquals(Evaluator.EVAL_SQRT_NEGATIVE, evaluate("sqrt(-1)", null).getEvaluationResultType());
		// A missing operand and an unclosed parenthesis are caught by analysis itself, with a
		// non-zero code.
		assertNotEquals(0, new Evaluator("2+*3").analizeExpression());
		assertNotEquals(0, new Evaluator("(2+3").analizeExpression());
	}
}
