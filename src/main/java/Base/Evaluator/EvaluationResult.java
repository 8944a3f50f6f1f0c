/*
 * Holds what one evaluation produced: a status code from the Evaluator EVAL_ constants, the
 * numeric result, and its value type from Token TK_TYPE_ constants.
 */
package Base.Evaluator;

public class EvaluationResult {

	private int evaluationResultType;
	private double result;
	private int valueType;

	public EvaluationResult() {
		// The defaults are EVAL_OK, Double.MIN_VALUE (the smallest positive double, which the
		// evaluator uses as an unset marker) and an undefined type.
		this(Evaluator.EVAL_OK, Double.MIN_VALUE, Token.TK_TYPE_UNDEFINED);
	}

	public EvaluationResult(int evaluationResultType, double result, int valueType) {
		super();
		this.evaluationResultType = evaluationResultType;
		this.result = result;
		this.valueType = valueType;
	}

	public int getEvaluationResultType() {
		return evaluationResultType;
	}

	public void setEvaluationResultType(int evaluationResultType) {
		this.evaluationResultType = evaluationResultType;
	}

	public double getResult() {
		return result;
	}

	public void setResult(double result) {
		this.result = result;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	@Override
	public String toString() {
		// For example, a successful double result of 2.5 prints as
		// [evaluationResult=0],[result=2.5],[valueType=0].
		return ("[evaluationResult=" + evaluationResultType + "],[result=" + result + "],"
				+ "[valueType=" + valueType + "]");
	}
}
