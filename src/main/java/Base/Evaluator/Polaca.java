package Base.Evaluator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * Converts a stream of infix tokens into postfix order, held in traduction, and evaluates it with
 * numeric and truth values. Variable values come from a map set by the caller.
 */
public class Polaca {

    public final static int EXPRESSION_ERROR = -1;
    public final static int EXPRESSION_VALUE = 0;
    public final static int EXPRESSION_BOOLEAN = 1;

    private Stack<Token> traduction;
    private Stack<Token> pila;
    private Stack<Token> undefinedTokens;
    private Stack<Token> notValidValueTokens;
    private HashMap<String, Double> variableValues;

    public Polaca() {
        this(null);
    }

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
     * Copies only the postfix output and the operator stack. Variable values and the token lists
     * are left as they are.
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
     * The undefined and invalid-value lists are not cleared here. evaluate resets them at its
     * start.
     */
    public void clear() {
        traduction.clear();
        pila.clear();
        variableValues.clear();
    }

    /**
     * Copies the entries into a fresh map, so later changes to the caller's map are not seen here.
     * A null map throws.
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
     * Feeds one infix token into the shunting-yard conversion. Operands go straight to traduction,
     * while operators, functions and parentheses pass through pila. This always returns true.
     */
    public boolean addToken(Token tok) {

        switch (tok.getType()) {

            // operands go straight to the output
            case 1:
            case 2:
            case 21:
                this.traduction.push(new Token(tok));
                break;

            // operators and constants
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 37:
            case 38:
            case 52:
            case 81:
                putOverStack(tok);
                break;

            // opening parenthesis
            case 9:
                pila.push(new Token(tok));
                break;

            // closing parenthesis
            case 10:
                fromStackToTraduction(true);
                break;

            // functions
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                putOverStack(tok);
                break;

            // parameter separator
            case 32:
                fromStackToTraductionParameter();
                break;

            // Any other type, including the end-of-input marker, flushes every stacked operator to
            // the output.
            default:
                fromStackToTraduction(false);
                break;
        }
        return true;
    }

    /**
     * Classifies by the last token of the postfix output, which is the operation applied last. The
     * comparison and logic types give a boolean, the listed types and an empty output give an
     * error, and everything else counts as a value.
     */
    public int getType() {
        switch (traduction.isEmpty() ? -1 : traduction.lastElement().getType()) {
            case -2:
            case -1:
            case 0:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                return EXPRESSION_ERROR;

            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                return EXPRESSION_BOOLEAN;
        }
        return EXPRESSION_VALUE;
    }

    /**
     * Runs the postfix output on the pila stack. The result goes into resultValue[0] and
     * resultType[0], and the return is 0 on success or a code for the first failure. Every
     * operator has its own pair of codes: one for too few operands, one for wrong value types.
     * pila is reused here, so evaluate must only be called once all tokens have been added.
     */
    public int evaluate(double[] resultValue, int[] resultType) {

        int error = 0;
        Token parcial = new Token();
        double[] opDouble1 = {Double.NaN},
                opDouble2 = {Double.NaN},
                opDouble3 = {Double.NaN};
        int index;

        // Double.MIN_VALUE is the smallest positive double, not the most negative one. Here and in
        // case 21 it marks "no value".
        resultValue[0] = Double.MIN_VALUE;
        undefinedTokens.clear();
        notValidValueTokens.clear();
        pila.clear();

        index = 0;
        while (index < traduction.size()) {
            switch (traduction.elementAt(index).getType()) {

                case 1:
                    pila.push(new Token(traduction.elementAt(index)));
                    break;

                case 2:
                    // Results 0 and 62 push the computed value. Results 1 and 40 push a
                    // placeholder 1 and record the token as undefined, so the rest of the
                    // expression is still checked for structure. Any other result aborts at once.
                    switch (error = isValidFormule(traduction.elementAt(index).getValue(), opDouble1)) {
                        case 0:
                        case 62:
                            parcial.set(opDouble1[0], index, 1, 0);
                            pushTokenOnStack(pila, parcial);
                            break;

                        case 1:
                        case 40:
                            parcial.set(1, index, 1, 0);
                            addIfNotFound(undefinedTokens, traduction.elementAt(index));
                            pushTokenOnStack(pila, parcial);
                            break;

                        default:
                            return error;
                    }
                    break;

                case 3:
                    if (pila.size() < 2) {
                        return 2;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 3;
                    } else {
                        // The top of the stack is the right operand and the one below it is the
                        // left. For 10 4 -, the result is 10 - 4 = 6, and for 8 2 /, it is 4.
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set(opDouble2[0] + opDouble1[0], 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 4:
                    if (pila.size() < 2) {
                        return 4;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 5;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set(opDouble2[0] - opDouble1[0], 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 5:
                    if (pila.size() < 2) {
                        return 6;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 7;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set(opDouble2[0] * opDouble1[0], 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 6:
                    if (pila.size() < 2) {
                        return 8;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 9;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        if (opDouble1[0] == 0) {
                            // Once an undefined token has put a placeholder on the stack, a zero
                            // divisor may come from that placeholder, so it is reported as 40
                            // instead of a division error. The log, sqrt, asin, acos and remainder
                            // checks follow the same rule.
                            return (undefinedTokens.empty()) ? 10 : 40;
                        }
                        pila.pop();
                        pila.pop();
                        parcial.set(opDouble2[0] / opDouble1[0], 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 7:
                    if (pila.size() < 2) {
                        return 11;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 12;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set(Math.pow(opDouble2[0], opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 8:
                    if (pila.size() < 1) {
                        return 13;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 14;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(-opDouble1[0], 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 37:
                    parcial.set(3.141592653589793, 0, 1, 0);
                    pushTokenOnStack(pila, parcial);
                    break;

                case 38:
                    parcial.set(2.718281828459045, 0, 1, 0);
                    pushTokenOnStack(pila, parcial);
                    break;

                case 47:
                    if (pila.size() < 3) {
                        return 69;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 70;
                    } else if (pila.elementAt(pila.size() - 3).getValueType() != 1) {
                        return 71;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        opDouble3[0] = pila.elementAt(pila.size() - 3).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        pila.pop();
                        // Takes three operands. The deepest must have value type 1, and only
                        // exactly 1 selects the middle operand; any other value selects the top.
                        // For 1, 5, 7 the result is 5; for 0, 5, 7 it is 7.
                        parcial.set((opDouble3[0] == 1) ? opDouble2[0] : opDouble1[0], 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 48:
                    if (pila.size() < 2) {
                        return 72;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 73;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        // the divisor is truncated to int, so check it after truncation
                        if ((int) opDouble1[0] == 0) {
                            return (undefinedTokens.empty()) ? 74 : 40;
                        }
                        pila.pop();
                        pila.pop();
                        // Both operands are cut to int before taking the Java remainder, whose
                        // sign follows the left operand. 7.9 and 2.5 give 7 % 2 = 1, and -7 and 2
                        // give -1.
                        parcial.set((int) opDouble2[0] % (int) opDouble1[0], 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 49:
                    if (pila.size() < 2) {
                        return 75;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 76;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // On a tie, or when a NaN is involved, the comparison is false and the top
                        // operand is kept. The min case below works the same way.
                        parcial.set((opDouble2[0] > opDouble1[0]) ? opDouble2[0] : opDouble1[0],
                                0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 50:
                    if (pila.size() < 2) {
                        return 77;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 78;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set((opDouble2[0] < opDouble1[0]) ? opDouble2[0] : opDouble1[0],
                                0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 51:
                    if (pila.size() < 1) {
                        return 79;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 80;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(Math.abs(opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 52:
                    parcial.set(Math.random(), 0, 1, 0);
                    pushTokenOnStack(pila, parcial);
                    break;

                case 45:
                    if (pila.size() < 1) {
                        return 65;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 66;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        // Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
                        parcial.set(Math.round(opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 46:
                    if (pila.size() < 1) {
                        return 67;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 68;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        // The cast truncates toward zero and clamps to the int range: -2.7 gives
                        // -2, and 1e12 gives Integer.MAX_VALUE.
                        parcial.set((int) opDouble1[0], 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 21:
                    error = isValidVariableDevice(traduction.elementAt(index), opDouble1);
                    if (error == 1) {
                        return error;
                    }

                    // A device variable with no stored value pushes a placeholder 1 and is listed
                    // in notValidValueTokens, so evaluation goes on. A stored value exactly equal
                    // to Double.MIN_VALUE is treated the same way.
                    parcial.set((opDouble1[0] == Double.MIN_VALUE) ? 1 : opDouble1[0],
                            index, 1, 0);
                    if (opDouble1[0] == Double.MIN_VALUE) {
                        addIfNotFound(notValidValueTokens, traduction.elementAt(index));
                    }
                    pushTokenOnStack(pila, parcial);
                    break;

                case 22:
                    if (pila.size() < 2) {
                        return 46;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 47;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set((opDouble2[0] < opDouble1[0]) ? 1 : 0, 0, 1, 1);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 23:
                    if (pila.size() < 2) {
                        return 48;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 49;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set((opDouble2[0] > opDouble1[0]) ? 1 : 0, 0, 1, 1);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 24:
                    if (pila.size() < 2) {
                        return 50;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 51;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set((opDouble2[0] <= opDouble1[0]) ? 1 : 0, 0, 1, 1);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 25:
                    if (pila.size() < 2) {
                        return 52;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 53;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set((opDouble2[0] >= opDouble1[0]) ? 1 : 0, 0, 1, 1);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 26:
                    if (pila.size() < 2) {
                        return 54;
                    } else if ((pila.elementAt(pila.size() - 1).getValueType() == 0
                            && pila.elementAt(pila.size() - 2).getValueType() == 1)
                            || (pila.elementAt(pila.size() - 1).getValueType() == 1
                            && pila.elementAt(pila.size() - 2).getValueType() == 0)) {
                        return 55;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set((opDouble2[0] == opDouble1[0]) ? 1 : 0, 0, 1, 1);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 27:
                    if (pila.size() < 2) {
                        return 56;
                    } else if ((pila.elementAt(pila.size() - 1).getValueType() == 0
                            && pila.elementAt(pila.size() - 2).getValueType() == 1)
                            || (pila.elementAt(pila.size() - 1).getValueType() == 1
                            && pila.elementAt(pila.size() - 2).getValueType() == 0)) {
                        return 57;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set((opDouble2[0] != opDouble1[0]) ? 1 : 0, 0, 1, 1);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 28:
                    if (pila.size() < 2) {
                        return 58;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 1
                            || pila.elementAt(pila.size() - 2).getValueType() != 1) {
                        return 59;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set(((opDouble2[0] == 1) && (opDouble1[0] == 1)) ? 1 : 0, 0, 1, 1);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 29:
                    if (pila.size() < 2) {
                        return 60;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 1
                            || pila.elementAt(pila.size() - 2).getValueType() != 1) {
                        return 61;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        parcial.set(((opDouble2[0] == 1) || (opDouble1[0] == 1)) ? 1 : 0, 0, 1, 1);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 30:
                    if (pila.size() < 1) {
                        return 44;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 1) {
                        return 45;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        // Maps 0 to 1 and any other value to 0.
                        parcial.set((opDouble1[0] == 0) ? 1 : 0, 0, 1, 1);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 12:
                    if (pila.size() < 1) {
                        return 18;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 19;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        // The logarithm accepts only values strictly above 0. Both log cases
                        // return 20 when the value is out of range and no token is undefined.
                        if (opDouble1[0] <= 0) {
                            return (undefinedTokens.empty()) ? 20 : 40;
                        }
                        pila.pop();
                        parcial.set(Math.log(opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 20:
                    if (pila.size() < 1) {
                        return 37;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 38;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        if (opDouble1[0] <= 0) {
                            return (undefinedTokens.empty()) ? 20 : 40;
                        }
                        pila.pop();
                        parcial.set(Math.log10(opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 13:
                    if (pila.size() < 1) {
                        return 21;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 22;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(Math.exp(opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 11:
                    if (pila.size() < 1) {
                        return 15;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 16;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        // sqrt rejects only negative values, so 0 is allowed.
                        if (opDouble1[0] < 0) {
                            return (undefinedTokens.empty()) ? 17 : 40;
                        }
                        pila.pop();
                        parcial.set(Math.sqrt(opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 14:
                    if (pila.size() < 1) {
                        return 23;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 24;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(Math.sin(opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 15:
                    if (pila.size() < 1) {
                        return 25;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 26;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(Math.cos(opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 16:
                    if (pila.size() < 1) {
                        return 27;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 28;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(Math.tan(opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 17:
                    if (pila.size() < 1) {
                        return 29;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 30;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        // asin and acos accept only [-1, 1] inclusive.
                        if (opDouble1[0] < -1 || opDouble1[0] > 1) {
                            return (undefinedTokens.empty()) ? 31 : 40;
                        }
                        pila.pop();
                        parcial.set(Math.asin(opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 18:
                    if (pila.size() < 1) {
                        return 32;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 33;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        if (opDouble1[0] < -1 || opDouble1[0] > 1) {
                            return (undefinedTokens.empty()) ? 34 : 40;
                        }
                        pila.pop();
                        parcial.set(Math.acos(opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 19:
                    if (pila.size() < 1) {
                        return 35;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0) {
                        return 36;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        pila.pop();
                        parcial.set(Math.atan(opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 31:
                    if (pila.size() < 2) {
                        return 63;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 64;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        pila.pop();
                        pila.pop();
                        // The left operand is the y argument: atan2(1, 1) is about 0.785.
                        parcial.set(Math.atan2(opDouble2[0], opDouble1[0]), 0, 1, 0);
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                case 81:
                    if (pila.size() < 2) {
                        return 87;
                    } else if (pila.elementAt(pila.size() - 1).getValueType() != 0
                            || pila.elementAt(pila.size() - 2).getValueType() != 0) {
                        return 88;
                    } else {
                        opDouble1[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
                        opDouble2[0] = pila.elementAt(pila.size() - 2).getDoubleValue();
                        // Pops two numbers and keeps only the left, deeper one: 5 9 gives 5.
                        parcial.set(opDouble2[0], 0, 1, 0);
                        pila.pop();
                        pila.pop();
                        pushTokenOnStack(pila, parcial);
                    }
                    break;

                default:
                    break;
            }

            index++;
        }

        // When any token is undefined or has no value, the result is still filled in if exactly
        // one value remains. The return code signals that the value rests on placeholders, and
        // resultType is left untouched otherwise.
        if (!undefinedTokens.empty()) {
            if (pila.size() == 1) {
                resultType[0] = pila.firstElement().getValueType();
                resultValue[0] = pila.firstElement().getDoubleValue();
            }
            return (error == 0) ? 40 : error;
        } else if (!notValidValueTokens.empty()) {
            if (pila.size() == 1) {
                resultType[0] = pila.firstElement().getValueType();
                resultValue[0] = pila.firstElement().getDoubleValue();
            }
            return (error == 0) ? 62 : error;
        } else if (pila.empty()) {
            return 41;
        } else if (pila.elementAt(pila.size() - 1).getType() != 1) {
            return 42;
        } else {
            resultValue[0] = pila.elementAt(pila.size() - 1).getDoubleValue();
            resultType[0] = pila.elementAt(pila.size() - 1).getValueType();
        }

        return error;
    }
    
    /**
     * Returns the live internal stack, not a copy, so its contents change on the next evaluate.
     */
    public Vector<Token> getUndefinedTokens() {
        return undefinedTokens;
    }

    /**
     * True only when the whole output is one device-variable token.
     */
    public boolean isOnlyOneDeviceVariable(){

        if (traduction.size() != 1)
            return false;
            
        return traduction.firstElement().getType() == 21;
    }

    /**
     * Clears the caller's stack first, then adds copies of the device-variable tokens in output
     * order, keeping duplicates.
     */
    public void getDeviceVariables(Stack<Token> whereTokens) {
    
        whereTokens.clear();
        for (int i = 0; i < traduction.size(); i++) {
            if (traduction.elementAt(i).getType() == 21) {
                whereTokens.push(new Token(traduction.elementAt(i)));
            }
        }
    }
    
    /**
     * Lists the device-variable names in output order, and a name that appears twice is listed
     * twice.
     */
    public Vector<String> getDeviceVariables() {
    
        Vector<String> result = new Vector<String>();
        
        for (int i = 0; i < traduction.size(); i++) {
            if (traduction.elementAt(i).getType() == 21) {
                result.add(traduction.elementAt(i).getValue());
            }
        }
        return result;
    }

    /**
     * Binding strength used by putOverStack: ")" 0, "(" 1, and/or 2, comparisons 3, + and - 4, *
     * and / 5, ^ 6, unary ops 7, functions and constants 8, anything else -1. Because every
     * operator ranks above "(", an open parenthesis is never popped by an operator. For a + b * c,
     * * (5) stacks over + (4), giving a b c * +.
     */
    private int prioridad(Token p2) {

        switch (p2.getType()) {

            case 10:
                return 0;

            case 9:
            case 32:
                return 1;

            case 28:
            case 29:
                return 2;

            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                return 3;

            case 3:
            case 4:
                return 4;

            case 5:
            case 6:
                return 5;

            case 7:
                return 6;

            case 30:
            case 8:
                return 7;

            case 37:
            case 38:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 12:
            case 20:
            case 13:
            case 11:
            case 31:
            case 45:
            case 46:
            case 48:
            case 49:
            case 50:
            case 52:
            case 47:
            case 51:
            case 81:
                return 8;

        }
        return -1;
    }


    /**
     * Shunting-yard step: a token whose priority is not above the stack top first sends that top
     * to the output, then tries again. Equal priority pops the earlier operator, so operators
     * group left to right: 10 - 4 - 3 becomes 10 4 - 3 -, giving 3. Recursion depth is at most the
     * stack size.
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
     * With par true, pops to the output until the nearest "(" and drops that "(" without emitting
     * it. With par false, flushes the whole stack, unmatched "(" tokens included; evaluate passes
     * over those through its default branch.
     */
    private boolean fromStackToTraduction(boolean par) {
        boolean yaize = false;
        Token pi;

        while (!pila.empty()) {
            if ((pila.lastElement().getType() == 9) && par) {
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

    /**
     * Separator handling: pops operators back to the nearest "(" but leaves it, so each argument's
     * operators are emitted before the next argument starts and the function's ")" still finds its
     * parenthesis. For max(a + b, c), the "," emits the +.
     */
    private boolean fromStackToTraductionParameter() {
        boolean yaize = false;
        Token pi;

        while (!pila.empty() && (pila.lastElement().getType() != 9)) {
            pi = pila.lastElement();
            traduction.push(new Token(pi));
            pila.pop();
        }
        return yaize;
    }

    private int isValidFormule(String formulaExpanded, double[] result) {
        return 40;
    }

    /**
     * Looks the token's value up in variableValues. On a miss it returns 62 and leaves value[0] at
     * Double.MIN_VALUE.
     */
    private int isValidVariableDevice(Token tok, double[] value) {

        value[0] = Double.MIN_VALUE;
        
        if (variableValues.containsKey(tok.getValue())) {
            value[0] = variableValues.get(tok.getValue());
            return 0;
        }

        return 62;
    }
    
    /**
     * Duplicate detection relies on Token.equals, so each token is recorded at most once per
     * evaluation.
     */
    private void addIfNotFound(Stack<Token> pil, Token token){
        
        if (!pil.contains(token)) {
            pil.push(new Token(token));
        }
    }
    
    /**
     * Pushes a new Token built from the argument, which lets the caller keep reusing its single
     * parcial token.
     */
    private void pushTokenOnStack(Stack<Token> pil, Token token){
        pil.push(new Token(token));
    }
}
