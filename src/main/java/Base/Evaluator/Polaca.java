/*
 * Turns an infix expression, fed one token at a time, into postfix order and then evaluates that
 * postfix list to a number or a 0/1 truth value. addToken runs a shunting-yard pass: operands go
 * straight into traduction, while operators, functions and parentheses wait on pila and are
 * released by priority, by a closing parenthesis, by a comma or by a final flush. evaluate then
 * walks traduction from the start, reuses pila as the operand stack, and reports an Evaluator
 * status code plus the value and value type through one-element arrays. Device variables are read
 * from a private copy of a name-to-value map. Tokens that cannot be resolved get a placeholder 1,
 * so the structure of the rest is still checked. Calls must come in order (all tokens, then a
 * flushing token, then evaluate), because both phases share pila and evaluate clears it.
 */
package Base.Evaluator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * An instance holds one translated expression and can be evaluated many times. Each evaluate call
 * rebuilds pila and the two token lists from traduction and only reads traduction, so evaluation
 * leaves the postfix list unchanged.
 */
public class Polaca {

    /**
     * Result codes of getType, which picks one from the last postfix token alone, without
     * evaluating anything.
     */
    public final static int EXPRESSION_ERROR = -1;
    public final static int EXPRESSION_VALUE = 0;
    public final static int EXPRESSION_BOOLEAN = 1;

    /**
     * Postfix output built by addToken and read front to back by evaluate; element 0 is the first
     * token evaluated.
     */
    private Stack<Token> traduction;
    /**
     * Shared scratch stack: it holds operators and open parentheses during translation and operand
     * values during evaluation. evaluate clears it, so translation must be finished before
     * evaluate runs.
     */
    private Stack<Token> pila;
    /**
     * Plain variable tokens whose lookup failed during the last evaluate, each added at most once
     * through addIfNotFound.
     */
    private Stack<Token> undefinedTokens;
    /**
     * Device-variable tokens that had no value during the last evaluate, each added at most once.
     */
    private Stack<Token> notValidValueTokens;
    /**
     * Device-variable values keyed by the token's value text; setVariableValues fills it by
     * copying entries into a new map.
     */
    private HashMap<String, Double> variableValues;

    /**
     * Starts with empty token lists and an empty variable map.
     */
    public Polaca() {
        this(null);
    }

    /**
     * With a source, rebuilds this instance's postfix list and pending operator stack from new
     * Tokens built from the source's, then takes its own copy of the source's variable map. The
     * undefined and not-valid lists start empty either way, because evaluate refills them.
     */
    public Polaca(Polaca src) {
        traduction = new Stack<Token>();
        pila = new Stack<Token>();
        undefinedTokens = new Stack<Token>();
        notValidValueTokens = new Stack<Token>();
        variableValues = new HashMap<String, Double>();
        if (src != null) {
            copy(src);
            setVariableValues(src.variableValues);
        }
    }

    /**
     * Replaces traduction and pila with new Tokens built from the source's, in the same
     * bottom-to-top order. variableValues and the two result lists are left as they were, so a
     * caller that also wants the values must call setVariableValues, as the copying constructor
     * does.
     */
    public void copy(Polaca src) {
        int i;

        traduction.clear();
        for (i = 0; i < src.traduction.size(); i++) {
            traduction.push(new Token(src.traduction.elementAt(i)));
        }
        pila.clear();
        for (i = 0; i < src.pila.size(); i++) {
            pila.push(new Token(src.pila.elementAt(i)));
        }
    }

    /**
     * Prepares for a new expression by emptying the postfix list, the operator stack and the
     * variable map. undefinedTokens and notValidValueTokens keep their contents until the next
     * evaluate clears them.
     */
    public void clear() {
        traduction.clear();
        pila.clear();
        variableValues.clear();
    }

    /**
     * Puts the same keys and Double values into a fresh HashMap, so later puts or removes on the
     * caller's map do not reach this instance; a null argument throws NullPointerException at
     * keySet().
     */
    public void setVariableValues(HashMap<String, Double> variableValues) {
        String key;

        this.variableValues = new HashMap<String, Double>();
        for (Iterator iterator = variableValues.keySet().iterator(); iterator.hasNext();) {
            key = (String) iterator.next();
            this.variableValues.put(key, variableValues.get(key));
        }
    }

    /**
     * Adds one infix token in reading order and always returns true; malformed input is not caught
     * here and shows up later as an evaluate status code. Example a*(b+c): a goes out, * waits, (
     * waits, b goes out, + is pushed over (, c goes out, ) moves + out and drops (, and a final
     * flush moves * out, giving a b c + *.
     */
    public boolean addToken(Token tok) {

        switch (tok.getType()) {

            // operands go straight to the output
            case Token.TK_CONSTANT:
            case Token.TK_VARIABLE:
            case Token.TK_VARIABLE_DEVICE:
                // Operands are never held back, so their order in traduction matches their order
                // in the infix text.
                this.traduction.push(new Token(tok));
                break;

            // operators and constants
            case Token.TK_ADD:
            case Token.TK_SUB:
            case Token.TK_MUL:
            case Token.TK_DIV:
            case Token.TK_POT:
            case Token.TK_SUB_UN:
            case Token.TK_LOWER:
            case Token.TK_GREATER:
            case Token.TK_LOWER_EQUAL:
            case Token.TK_GREATER_EQUAL:
            case Token.TK_EQUAL:
            case Token.TK_NOT_EQUAL:
            case Token.TK_AND:
            case Token.TK_OR:
            case Token.TK_NOT:
            case Token.TK_ATAN2:
            case Token.TK_PI:
            case Token.TK_E:
            case Token.TK_RAND:
            case Token.TK_NORMALIZE:
                // PI, E and RAND are in this group, so they also wait on pila and reach traduction
                // only when a later token of equal or lower priority, or a flush, releases them.
                putOverStack(tok);
                break;

            // opening parenthesis
            case Token.TK_OPEN_PAR:
                // An open parenthesis is pushed without the priority test, so nothing is moved out
                // before it. Once it is on pila, its priority of 1 lets every operator be pushed
                // above it.
                pila.push(new Token(tok));
                break;

            // closing parenthesis
            case Token.TK_CLOSE_PAR:
                // Moves operators out down to the nearest open parenthesis and drops that
                // parenthesis. A function pushed before the parenthesis stays on pila until a
                // later operator or the flush releases it, which still places it after its
                // arguments. With no open parenthesis on pila, the whole stack is emptied into
                // traduction.
                fromStackToTraduction(true);
                break;

            // functions
            case Token.TK_SQRT:
            case Token.TK_LOG:
            case Token.TK_EXP:
            case Token.TK_SIN:
            case Token.TK_COS:
            case Token.TK_TAN:
            case Token.TK_ASIN:
            case Token.TK_ACOS:
            case Token.TK_ATAN:
            case Token.TK_LOG10:
            case Token.TK_ROUND:
            case Token.TK_TRUNC:
            case Token.TK_IF:
            case Token.TK_MOD:
            case Token.TK_MAX:
            case Token.TK_MIN:
            case Token.TK_ABS:
                // Functions get the top priority of 8, so they are pushed over anything and popped
                // by the next operator. For sin(x)+1: SIN waits, x goes out, ) drops the
                // parenthesis, + releases SIN, and the result is x SIN 1 +.
                putOverStack(tok);
                break;

            // parameter separator
            case Token.TK_COMA:
                // A comma ends one argument: that argument's operators move out, but the open
                // parenthesis stays so the next argument and the closing parenthesis still find
                // it. For max(a,b+c) the output is a b c + MAX.
                fromStackToTraductionParameter();
                break;

            default:
                // Any other token type, such as an end marker, is not stored itself; it flushes
                // every token still on pila into traduction, open parentheses included. Only this
                // case or a closing parenthesis moves pending operators out, so an expression is
                // complete only after such a token has been added.
                fromStackToTraduction(false);
                break;
        }
        return true;
    }

    /**
     * Classifies the expression by its last postfix token, which is the outermost operation. a<b
     * becomes a b LOWER and gives BOOLEAN, while if(a<b,1,2) ends in IF and gives VALUE. An empty
     * traduction counts as UNDEFINED and therefore as ERROR, and any type not listed, operands
     * included, gives VALUE.
     */
    public int getType() {
        switch (traduction.isEmpty() ? Token.TK_UNDEFINED : traduction.lastElement().getType()) {
            case Token.TK_ERROR:
            case Token.TK_UNDEFINED:
            case Token.TK_END:
            case Token.TK_COMA:
            case Token.TK_ADD_ADD:
            case Token.TK_ADD_SUB:
            case Token.TK_SUB_ADD:
            case Token.TK_SUB_SUB:
                return EXPRESSION_ERROR;

            case Token.TK_LOWER:
            case Token.TK_GREATER:
            case Token.TK_LOWER_EQUAL:
            case Token.TK_GREATER_EQUAL:
            case Token.TK_EQUAL:
            case Token.TK_NOT_EQUAL:
            case Token.TK_AND:
            case Token.TK_OR:
            case Token.TK_NOT:
                return EXPRESSION_BOOLEAN;
        }
        return EXPRESSION_VALUE;
    }

    /**
     * Runs the postfix list once. On EVAL_OK, resultValue[0] and resultType[0] hold the top of the
     * operand stack. Each operator checks its operand count first and its value types second, each
     * with its own code, and returns at the first failure with pila partly reduced. The top of the
     * stack is the right operand and the one below it the left, so 7 2 SUB gives 5.
     */
    public int evaluate(double[] resultValue, int[] resultType) {

        // Holds the status of the latest variable or device-variable lookup. Operators never
        // change it, and the final status falls back to it.
        int error = Evaluator.EVAL_OK;
        // Reused for every intermediate result; pushTokenOnStack pushes new Token(parcial) rather
        // than parcial itself.
        Token parcial = new Token();
        double[] opDouble1 = {Double.NaN},
                opDouble2 = {Double.NaN},
                opDouble3 = {Double.NaN};
        int index;

        // Double.MIN_VALUE is the smallest positive double, not the most negative one. Here and in
        // case TK_VARIABLE_DEVICE it marks "no value".
        resultValue[0] = Double.MIN_VALUE;
        // These are rebuilt on every call, so entries from an earlier evaluate never carry over.
        // The same expression can be evaluated again after setVariableValues.
        undefinedTokens.clear();
        notValidValueTokens.clear();
        pila.clear();

        index = 0;
        while (index < traduction.size()) {
            switch (traduction.elementAt(index).getType()) {

                // Literal constants are pushed with the value type they were given when
                // translated.
                case Token.TK_CONSTANT:
                    pila.push(new Token(traduction.elementAt(index)));
                    break;

                case Token.TK_VARIABLE:
                    // EVAL_OK and EVAL_DEVICE_VAR_VALUE_NOT_VALID push the computed value.
                    // EVAL_DEVICE_VAR_NOT_ALLOWED and EVAL_UNDEFINED_TOKENS push a placeholder 1
                    // and record the token as undefined, so the rest of the expression is still
                    // checked for structure. Any other result aborts at once.
                    switch (error = isValidFormule(traduction.elementAt(index).getValue(), opDouble1)) {
                        case Evaluator.EVAL_OK:
                        case Evaluator.EVAL_DEVICE_VAR_VALUE_NOT_VALID:
                            parcial.set(opDouble1[0], index, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                            pushTokenOnStack(pila, parcial);
                            break;

                        case Evaluator.EVAL_DEVICE_VAR_NOT_ALLOWED:
                        case Evaluator.EVAL_UNDEFINED_TOKENS:
                            parcial.set(1, index, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                            addIfNotFound(undefinedTokens, traduction.elementAt(index));
                            pushTokenOnStack(pila, parcial);
                            break;

                        default:
                            return error;
                    }
                    break;

                // Both operands must have value type DOUBLE, so a comparison result cannot be
                // added: (a<b)+1 returns EVAL_ADD_REQUIRES_CONSTANTS.
                case Token.TK_ADD:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_ADD_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_ADD_REQUIRES_CONSTANTS;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // Computed results pass 0 as the second argument of set, while variable
                        // results pass their traduction index.
                        parcial.set(opDouble2[0] + opDouble1[0], 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_SUB:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_SUB_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_SUB_REQUIRES_CONSTANTS;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // Left minus right: for postfix 10 4 SUB, opDouble2 is 10 and opDouble1 is
                        // 4, giving 6.
                        parcial.set(opDouble2[0] - opDouble1[0], 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_MUL:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_MUL_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_MUL_REQUIRES_CONSTANTS;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set(opDouble2[0] * opDouble1[0], 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_DIV:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_DIV_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_DIV_REQUIRES_CONSTANTS;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        // The test is exact equality, which -0.0 also meets. A tiny divisor such
                        // as 1e-300 passes, and the quotient may overflow to Infinity without an
                        // error code.
                        if (opDouble1[0] == 0) {
                            // Once an undefined token has put a placeholder on the stack, a zero
                            // divisor may come from that placeholder, so it is reported as
                            // EVAL_UNDEFINED_TOKENS instead of a division error. The log, sqrt,
                            // asin, acos and remainder checks follow the same rule.
                            return (undefinedTokens.empty()) ? Evaluator.EVAL_DIV_BY_0 : Evaluator.EVAL_UNDEFINED_TOKENS;
                        }
                        pila.pop();
                        pila.pop();
                        parcial.set(opDouble2[0] / opDouble1[0], 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_POT:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_POT_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_POT_REQUIRES_CONSTANTS;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // Math.pow results are pushed without checks: 2 3 POT gives 8, and a
                        // negative base with a fractional exponent gives NaN, which is pushed as a
                        // value.
                        parcial.set(Math.pow(opDouble2[0], opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_SUB_UN:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_SUB_UN_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_SUB_UN_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(-opDouble1[0], 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                // PI, E and RAND consume no operands and only push a DOUBLE, so these cases never
                // fail.
                case Token.TK_PI:
                    parcial.set(Math.PI, 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                    pushTokenOnStack(pila, parcial);
                    break;

                case Token.TK_E:
                    parcial.set(Math.E, 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                    pushTokenOnStack(pila, parcial);
                    break;

                case Token.TK_IF:
                    // Checks run from the top down: first the count, then the two branch values as
                    // DOUBLE, then the condition as BOOLEAN. A DOUBLE in the condition slot
                    // therefore returns EVAL_IF_REQUIRES_CONDITION.
                    if (pila.size() < 3) {
                        return Evaluator.EVAL_IF_REQUIRES_3;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_IF_REQUIRES_CONSTANTS;
                    } else if (pila.elementAt(pila.size() - 3).getValueType() != Token.TK_TYPE_BOOLEAN) {
                        return Evaluator.EVAL_IF_REQUIRES_CONDITION;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        opDouble3[0] = pila.elementAt(pila.size() - 3).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        pila.pop();
                        // Takes three operands. The deepest must have value type BOOLEAN, and only
                        // exactly 1 selects the middle operand; any other value selects the top.
                        // For 1, 5, 7 the result is 5; for 0, 5, 7 it is 7.
                        parcial.set((opDouble3[0] == 1) ? opDouble2[0] : opDouble1[0], 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_MOD:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_MOD_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_MOD_REQUIRES_CONSTANTS;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        // the divisor is truncated to int, so check it after truncation
                        if ((int) opDouble1[0] == 0) {
                            return (undefinedTokens.empty()) ? Evaluator.EVAL_MOD_BY_0 : Evaluator.EVAL_UNDEFINED_TOKENS;
                        }
                        pila.pop();
                        pila.pop();
                        // Both operands are cast to int before %, so fractions are dropped and the
                        // sign follows the dividend: 7.9 mod 2.5 becomes 7 % 2 = 1, and -7 mod 2
                        // gives -1. A divisor of 0.5 truncates to 0 and was rejected above.
                        parcial.set((int) opDouble2[0] % (int) opDouble1[0], 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_MAX:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_MAX_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_MAX_REQUIRES_CONSTANTS;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // If either value is NaN the comparison is false and the top value wins,
                        // so max(NaN,3) gives 3 but max(3,NaN) gives NaN.
                        parcial.set((opDouble2[0] > opDouble1[0]) ? opDouble2[0] : opDouble1[0],
                                0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_MIN:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_MIN_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_MIN_REQUIRES_CONSTANTS;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // Ties and NaN comparisons select the top value, as in MAX.
                        parcial.set((opDouble2[0] < opDouble1[0]) ? opDouble2[0] : opDouble1[0],
                                0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_ABS:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_ABS_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_ABS_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(Math.abs(opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_RAND:
                    // Math.random returns a value in [0, 1), so two evaluations of the same
                    // expression can differ.
                    parcial.set(Math.random(), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                    pushTokenOnStack(pila, parcial);
                    break;

                case Token.TK_ROUND:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_ROUND_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_ROUND_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        // Math.round rounds halves toward positive infinity, so 2.5 gives 3 and
                        // -2.5 gives -2; the long result is stored as a double.
                        parcial.set(Math.round(opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_TRUNC:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_TRUNC_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_TRUNC_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        // Truncation is a cast to int: -2.7 gives -2, values outside the int range
                        // clamp to its limits (3e9 gives 2147483647), and NaN gives 0.
                        parcial.set((int) opDouble1[0], 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_VARIABLE_DEVICE:
                    // On a miss, isValidVariableDevice leaves Double.MIN_VALUE in opDouble1[0];
                    // its status stays in error for the final return.
                    error = isValidVariableDevice(traduction.elementAt(index), opDouble1);
                    if (error == Evaluator.EVAL_DEVICE_VAR_NOT_ALLOWED) {
                        return error;
                    }

                    // A missing value is replaced by 1 so the operators above still get a DOUBLE
                    // operand. A stored value equal to Double.MIN_VALUE is handled the same way,
                    // because it matches the sentinel.
                    parcial.set((opDouble1[0] == Double.MIN_VALUE) ? 1 : opDouble1[0],
                            index, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                    // Each missing device variable is listed once and evaluation goes on. The
                    // final checks report EVAL_DEVICE_VAR_VALUE_NOT_VALID when no undefined token
                    // outranks it; for x+2 with x absent, the value 3 is still returned.
                    if (opDouble1[0] == Double.MIN_VALUE) {
                        addIfNotFound(notValidValueTokens, traduction.elementAt(index));
                    }
                    pushTokenOnStack(pila, parcial);
                    break;

                case Token.TK_LOWER:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_LOWER_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_LOWER_REQUIRES_DOUBLES;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // Comparisons need two DOUBLE operands and push a BOOLEAN 1 or 0,
                        // comparing left against right: 3 5 LOWER gives 1.
                        parcial.set((opDouble2[0] < opDouble1[0]) ? 1 : 0, 0, Token.TK_CONSTANT, Token.TK_TYPE_BOOLEAN);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_GREATER:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_GREATER_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_GREATER_REQUIRES_DOUBLES;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set((opDouble2[0] > opDouble1[0]) ? 1 : 0, 0, Token.TK_CONSTANT, Token.TK_TYPE_BOOLEAN);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_LOWER_EQUAL:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_LOWER_EQUAL_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_LOWER_EQUAL_REQUIRES_DOUBLES;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set((opDouble2[0] <= opDouble1[0]) ? 1 : 0, 0, Token.TK_CONSTANT, Token.TK_TYPE_BOOLEAN);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_GREATER_EQUAL:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_GREATER_EQUAL_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_GREATER_EQUAL_REQUIRES_DOUBLES;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set((opDouble2[0] >= opDouble1[0]) ? 1 : 0, 0, Token.TK_CONSTANT, Token.TK_TYPE_BOOLEAN);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_EQUAL:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_EQUAL_REQUIRES_2;
                    } else if ((pila.elementAt(pila.size() - 1).getValueType() == Token.TK_TYPE_DOUBLE
                            && pila.elementAt(pila.size() - 2).getValueType() == Token.TK_TYPE_BOOLEAN)
                            || (pila.elementAt(pila.size() - 1).getValueType() == Token.TK_TYPE_BOOLEAN
                            && pila.elementAt(pila.size() - 2).getValueType() == Token.TK_TYPE_DOUBLE)) {
                        return Evaluator.EVAL_EQUAL_REQUIRES_SAME_TYPE;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // Reached for two DOUBLEs or two BOOLEANs, which compare by exact double
                        // equality: 0.1+0.2 = 0.3 gives 0.
                        parcial.set((opDouble2[0] == opDouble1[0]) ? 1 : 0, 0, Token.TK_CONSTANT, Token.TK_TYPE_BOOLEAN);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_NOT_EQUAL:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_NOT_EQUAL_REQUIRES_2;
                    } else if ((pila.elementAt(pila.size() - 1).getValueType() == Token.TK_TYPE_DOUBLE
                            && pila.elementAt(pila.size() - 2).getValueType() == Token.TK_TYPE_BOOLEAN)
                            || (pila.elementAt(pila.size() - 1).getValueType() == Token.TK_TYPE_BOOLEAN
                            && pila.elementAt(pila.size() - 2).getValueType() == Token.TK_TYPE_DOUBLE)) {
                        return Evaluator.EVAL_NOT_EQUAL_REQUIRES_SAME_TYPE;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // Same type rule as EQUAL. NaN compared with anything, itself included,
                        // gives 1 here and 0 under EQUAL.
                        parcial.set((opDouble2[0] != opDouble1[0]) ? 1 : 0, 0, Token.TK_CONSTANT, Token.TK_TYPE_BOOLEAN);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_AND:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_AND_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_BOOLEAN
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_BOOLEAN) {
                        return Evaluator.EVAL_AND_REQUIRES_BOOLEANS;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // Only the exact value 1 counts as true, so both operands must equal 1 to
                        // give 1. Both sides were computed before this token, so nothing is
                        // skipped.
                        parcial.set(((opDouble2[0] == 1) && (opDouble1[0] == 1)) ? 1 : 0, 0, Token.TK_CONSTANT, Token.TK_TYPE_BOOLEAN);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_OR:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_OR_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_BOOLEAN
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_BOOLEAN) {
                        return Evaluator.EVAL_OR_REQUIRES_BOOLEANS;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // Gives 1 when either operand equals exactly 1.
                        parcial.set(((opDouble2[0] == 1) || (opDouble1[0] == 1)) ? 1 : 0, 0, Token.TK_CONSTANT, Token.TK_TYPE_BOOLEAN);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_NOT:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_NOT_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_BOOLEAN) {
                        return Evaluator.EVAL_NOT_REQUIRES_BOOLEAN;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        // Maps 0 to 1 and any other value to 0.
                        parcial.set((opDouble1[0] == 0) ? 1 : 0, 0, Token.TK_CONSTANT, Token.TK_TYPE_BOOLEAN);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_LOG:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_LOG_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_LOG_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        // The logarithm accepts only values strictly above 0. Both log cases
                        // return EVAL_LOG_NEGATIVE_OR_0 when the value is out of range and no
                        // token is undefined.
                        if (opDouble1[0] <= 0) {
                            return (undefinedTokens.empty()) ? Evaluator.EVAL_LOG_NEGATIVE_OR_0 : Evaluator.EVAL_UNDEFINED_TOKENS;
                        }
                        pila.pop();
                        parcial.set(Math.log(opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_LOG10:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_LOG10_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_LOG10_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        if (opDouble1[0] <= 0) {
                            return (undefinedTokens.empty()) ? Evaluator.EVAL_LOG_NEGATIVE_OR_0 : Evaluator.EVAL_UNDEFINED_TOKENS;
                        }
                        pila.pop();
                        parcial.set(Math.log10(opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_EXP:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_EXP_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_EXP_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        // No range check: exp(710) overflows to Infinity and is pushed as a value,
                        // and very negative inputs give 0.
                        parcial.set(Math.exp(opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_SQRT:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_SQRT_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_SQRT_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        // Zero is allowed and gives 0; only strictly negative input is rejected.
                        if (opDouble1[0] < 0) {
                            return (undefinedTokens.empty()) ? Evaluator.EVAL_SQRT_NEGATIVE : Evaluator.EVAL_UNDEFINED_TOKENS;
                        }
                        pila.pop();
                        parcial.set(Math.sqrt(opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_SIN:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_SIN_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_SIN_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(Math.sin(opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_COS:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_COS_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_COS_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(Math.cos(opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_TAN:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_TAN_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_TAN_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(Math.tan(opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_ASIN:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_ASIN_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_ASIN_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        // The range is inclusive, so -1 and 1 pass; ACOS below uses the same
                        // bounds.
                        if (opDouble1[0] < -1 || opDouble1[0] > 1) {
                            return (undefinedTokens.empty()) ? Evaluator.EVAL_ASIN_OVER_1 : Evaluator.EVAL_UNDEFINED_TOKENS;
                        }
                        pila.pop();
                        parcial.set(Math.asin(opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_ACOS:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_ACOS_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_ACOS_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        if (opDouble1[0] < -1 || opDouble1[0] > 1) {
                            return (undefinedTokens.empty()) ? Evaluator.EVAL_ACOS_OVER_1 : Evaluator.EVAL_UNDEFINED_TOKENS;
                        }
                        pila.pop();
                        parcial.set(Math.acos(opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_ATAN:
                    if (pila.size() < 1) {
                        return Evaluator.EVAL_ATAN_REQUIRES_1;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_ATAN_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(Math.atan(opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_ATAN2:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_ATAN2_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_ATAN2_REQUIRES_CONSTANTS;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // The deeper operand is the y argument of Math.atan2 and the top is x, so
                        // atan2(1, 1) gives PI/4 and atan2(1, -1) gives 3PI/4.
                        parcial.set(Math.atan2(opDouble2[0], opDouble1[0]), 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case Token.TK_NORMALIZE:
                    if (pila.size() < 2) {
                        return Evaluator.EVAL_NORMALIZE_REQUIRES_2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != Token.TK_TYPE_DOUBLE
                            || pila.elementAt(pila.size() - 2).getValueType() != Token.TK_TYPE_DOUBLE) {
                        return Evaluator.EVAL_NORMALIZE_REQUIRES_CONSTANT;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        // Keeps the deeper of the two DOUBLE operands and discards the top:
                        // postfix 5 10 NORMALIZE leaves 5.
                        parcial.set(opDouble2[0], 0, Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
                        pila.pop();
                        pila.pop();
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                // Token types with no case here, such as open parentheses flushed into traduction,
                // are skipped and leave the stack as it is.
                default:
                    break;
            }

            index++;
        }

        // Undefined tokens take precedence over missing device values. In both branches a value is
        // reported only when exactly one operand remains; otherwise resultValue stays at
        // Double.MIN_VALUE and resultType is left unchanged.
        if (!undefinedTokens.empty()) {
            if (pila.size() == 1) {
                resultType[0] = pila.firstElement().getValueType();
                resultValue[0] = pila.firstElement().getDoubleValue();
            }
            // error is the latest lookup status: if that lookup succeeded, EVAL_UNDEFINED_TOKENS
            // is returned, and otherwise that lookup's own status is returned.
            return (error == Evaluator.EVAL_OK) ? Evaluator.EVAL_UNDEFINED_TOKENS : error;
        } else if (!notValidValueTokens.empty()) {
            if (pila.size() == 1) {
                resultType[0] = pila.firstElement().getValueType();
                resultValue[0] = pila.firstElement().getDoubleValue();
            }
            return (error == Evaluator.EVAL_OK) ? Evaluator.EVAL_DEVICE_VAR_VALUE_NOT_VALID : error;
        } else if (pila.empty()) {
            // Reached for an empty traduction, or one holding only skipped tokens such as
            // parentheses.
            return Evaluator.EVAL_EMPTY_STACK;
        } else if (pila.elementAt(pila.size() - 1).getType() != Token.TK_CONSTANT) {
            return Evaluator.EVAL_STACK_TOP_NOT_CONSTANT;
        } else {
            // The top is read even when more operands lie beneath it, so the tokens 1 2 with no
            // operator give 2 with EVAL_OK.
            resultValue[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
            resultType[0] = pila.elementAt(pila.size() - 1).getValueType();
        }

        return error;
    }
    
    /**
     * Returns the internal stack itself, filled with each distinct plain variable token from the
     * last evaluate. The next evaluate clears and refills it, and changes made by the caller
     * change this instance.
     */
    public Vector<Token> getUndefinedTokens() {
        return undefinedTokens;
    }

    /**
     * True only when the postfix list is one device variable, as for an expression made of just
     * that variable; operators still waiting on pila are not checked.
     */
    public boolean isOnlyOneDeviceVariable(){

        if (traduction.size() != 1)
            return false;
            
        return traduction.firstElement().getType() == Token.TK_VARIABLE_DEVICE;
    }

    /**
     * Clears the caller's stack and fills it with new Tokens for every device variable in postfix
     * order; a variable used twice appears twice.
     */
    public void getDeviceVariables(Stack<Token> whereTokens) {
    
        whereTokens.clear();
        for (int i = 0; i < traduction.size(); i++) {
            if (traduction.elementAt(i).getType() == Token.TK_VARIABLE_DEVICE) {
                whereTokens.push(new Token(traduction.elementAt(i)));
            }
        }
    }
    
    /**
     * Names come from getValue of each device-variable token, in postfix order and with repeats.
     * This is the same key that isValidVariableDevice looks up.
     */
    public Vector<String> getDeviceVariables() {
    
        Vector<String> result = new Vector<String>();
        
        for (int i = 0; i < traduction.size(); i++) {
            if (traduction.elementAt(i).getType() == Token.TK_VARIABLE_DEVICE) {
                result.add(traduction.elementAt(i).getValue());
            }
        }
        return result;
    }

    /**
     * Translation priorities, where a higher value binds tighter. putOverStack pushes only on
     * strictly higher priority, so for equal operators the earlier one pops first and they group
     * left to right: a-b-c becomes a b SUB c SUB.
     */
    private int prioridad(Token p2) {

        switch (p2.getType()) {

            case Token.TK_CLOSE_PAR:
                return 0;

            case Token.TK_OPEN_PAR:
            case Token.TK_COMA:
                return 1;

            // AND and OR share a rank, so they group left to right instead of AND binding tighter:
            // a OR b AND c becomes a b OR c AND.
            case Token.TK_AND:
            case Token.TK_OR:
                return 2;

            case Token.TK_LOWER:
            case Token.TK_GREATER:
            case Token.TK_LOWER_EQUAL:
            case Token.TK_GREATER_EQUAL:
            case Token.TK_EQUAL:
            case Token.TK_NOT_EQUAL:
                return 3;

            case Token.TK_ADD:
            case Token.TK_SUB:
                return 4;

            case Token.TK_MUL:
            case Token.TK_DIV:
                return 5;

            // POT also groups to the left under that rule: 2^3^2 becomes 2 3 POT 2 POT, which is
            // 64.
            case Token.TK_POT:
                return 6;

            // NOT and unary minus rank above POT, so -2^2 is translated as 2 SUB_UN 2 POT and
            // evaluates to 4, not -4.
            case Token.TK_NOT:
            case Token.TK_SUB_UN:
                return 7;

            case Token.TK_PI:
            case Token.TK_E:
            case Token.TK_SIN:
            case Token.TK_COS:
            case Token.TK_TAN:
            case Token.TK_ASIN:
            case Token.TK_ACOS:
            case Token.TK_ATAN:
            case Token.TK_LOG:
            case Token.TK_LOG10:
            case Token.TK_EXP:
            case Token.TK_SQRT:
            case Token.TK_ATAN2:
            case Token.TK_ROUND:
            case Token.TK_TRUNC:
            case Token.TK_MOD:
            case Token.TK_MAX:
            case Token.TK_MIN:
            case Token.TK_RAND:
            case Token.TK_IF:
            case Token.TK_ABS:
            case Token.TK_NORMALIZE:
                // Functions and constants share the top rank, so any operator arriving after one
                // releases it to the output.
                return 8;

        }
        return -1;
    }


    /**
     * Shunting-yard step: tokens on pila with priority equal to or above tok move to traduction
     * one at a time, then tok is pushed. The recursion goes one level deeper per popped token and
     * ends at an empty stack or an open parenthesis, whose priority is below every operator's.
     * Always returns true.
     */
    private boolean putOverStack(Token tok) {
        Token pi;

        if (pila.empty()) {
            pila.push(new Token(tok));
        } else if (prioridad(tok) > prioridad(pila.lastElement())) {
            pila.push(new Token(tok));
        } else {
            pi = pila.lastElement();
            traduction.push(new Token(pi));
            pila.pop();
            putOverStack(tok);
        }
        return true;
    }

    /**
     * Pops pila into traduction, top first. With par true it stops at the first open parenthesis
     * and discards it; with par false it empties the stack. The return value is always false.
     */
    private boolean fromStackToTraduction(boolean par) {
        boolean yaize = false;
        Token pi;

        while (!pila.empty()) {
            if ((pila.lastElement().getType() == Token.TK_OPEN_PAR) && par) {
                pila.pop();
                break;
            } else {
                pi = pila.lastElement();
                traduction.push(new Token(pi));
                pila.pop();
            }
        }
        return yaize;
    }

    private boolean fromStackToTraductionParameter() {
        boolean yaize = false;
        Token pi;

        // The open parenthesis is left on pila for the closing parenthesis of the call to remove.
        while (!pila.empty() && (pila.lastElement().getType() != Token.TK_OPEN_PAR)) {
            pi = pila.lastElement();
            traduction.push(new Token(pi));
            pila.pop();
        }
        return yaize;
    }

    private int isValidFormule(String formulaExpanded, double[] result) {
        return Evaluator.EVAL_UNDEFINED_TOKENS;
    }

    /**
     * Looks the token's value up in variableValues. On a miss it returns
     * EVAL_DEVICE_VAR_VALUE_NOT_VALID and leaves value[0] at Double.MIN_VALUE.
     */
    private int isValidVariableDevice(Token tok, double[] value) {

        // The sentinel is set first, so a miss leaves it in place for evaluate to detect.
        value[0] = Double.MIN_VALUE;
        
        // The key is the token's value text, matched exactly by String.equals, so case matters.
        if (variableValues.containsKey(tok.getValue())) {
            value[0] = variableValues.get(tok.getValue());
            return Evaluator.EVAL_OK;
        }

        return Evaluator.EVAL_DEVICE_VAR_VALUE_NOT_VALID;
    }
    
    private void addIfNotFound(Stack<Token> pil, Token token){
        
        // Membership uses Stack.contains and therefore Token.equals, which decides what counts as
        // a duplicate; the stored entry is a new Token built from the argument.
        if (!pil.contains(token)) {
            pil.push(new Token(token));
        }
    }
    
    /**
     * Pushes new Token(token) rather than token, which lets callers keep reusing one Token such as
     * parcial.
     */
    private void pushTokenOnStack(Stack<Token> pil, Token token){
        pil.push(new Token(token));
    }
}
