package Base.Evaluator;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * <p>
 * Parses an arithmetic expression passed as a string and returns the tokens
 * <code>Token</code> found in the expression sequentially starting from the
 * first one. In order to do it the <code>getToken</code> function should be
 * called repeatedly in a loop
 * </p>
 * <p>
 * The syntax of the arithmetic expression is as follows:
 * <ul>
 * <li>Operators are +, -, *, /, ^, !, !=, ==, &gt;, &gt;=, &lt;, &lt;=, &amp;&amp;, ||, ++, +-, -+, --
 * <li>Parenthesis "(" ")" and the argument separator ","
 * <li>Constant are numbers with following syntax : ddd, ddd.ddd, .ddd, dddE+ddd,
 * dddE-ddd, ddd.dddE+ddd
 * <li>Device variables are enclosed in brackets: [ddd]
 * <li>Function are those listed in <code>initFunctions</code>
 * <li>Variables start with a letter and contain letters, digits and '_' e.g. x1_min0
 * <li>Skip blanks, TAB not allowed
 * </ul>
 * </p>
 * <p>
 * Parsing is done stepping one character a time through the string. The
 * characters are collected to form a token.
 * </p>
 * 
 */
public class TokenProducer {

	/** Expression being parsed */
	private String expr;
	/**
	 * Position in the expression string of the next character to retrieve
	 * within the expression
	 */
	private int position;
	/** Registered functions */
	private Vector<String> functions = new Vector<String>();
	/** Identifiers of functions */
	private Vector<Integer> ids = new Vector<Integer>();

	/** Creates a new instance */
	public TokenProducer() {
		clear();
	}

	/** Clears the expression and the registered functions */
	public void clear() {
		position = 0;
		expr = "";
		functions.clear();
		ids.clear();
	}

	/**
	 * Sets the expression string to be parsed and registers the known functions
	 */
	public void set(String newExpr) {
		expr = newExpr;
		// Register functions
		initFunctions();
	}

	/** Resets to the first character of the string */
	public void reset() {
		// Only the read position goes back; the expression and the registered functions are kept.
		position = 0;
	}

	/**
	 * Retrieves next token in the expression in forms of a <code>Token</code>.
	 * After the last token the returned <code>Token</code> has type TK_END.
	 * Leading blanks are skipped.<br>
	 * The character collections process is:
	 * <ul>
	 * <li>Single character
	 * <li>Multiple characters
	 * </ul>
	 * The process is done by checking each character and looking for matching
	 * sequences in the string.
	 */
	public void getToken(Token tk) {
		char character;

		// Preset to the end marker (TK_END, empty text) so that a call at or past the end, or with
		// only blanks left, returns it without advancing.
		tk.set("", position, Token.TK_END, Token.TK_TYPE_UNDEFINED);

		if (position < expr.length()) {
			character = expr.charAt(position);
		} else {
			character = 0;
		}
		// Only spaces are skipped; a TAB reaches the default branch and comes back as a
		// TK_ERROR token.
		while (character == ' '
				&& position < expr.length()) {
			position++;
			if (position < expr.length()) {
				character = expr.charAt(position);
			} else {
				character = 0;
			}
		}
		if (position < expr.length()) {
			switch (character) {
			/*
			 * a character can match to the start of a token OR immediately a
			 * token OR another character can be added if the next matches
			 */
			case '(':
				tk.set("(", position, Token.TK_OPEN_PAR,
						Token.TK_TYPE_UNDEFINED);
				position++;
				break;
			case ')':
				tk.set(")", position, Token.TK_CLOSE_PAR,
						Token.TK_TYPE_UNDEFINED);
				position++;
				break;
			case '*':
				tk.set("*", position, Token.TK_MUL,
						Token.TK_TYPE_UNDEFINED);
				position++;
				break;
			case '/':
				tk.set("/", position, Token.TK_DIV,
						Token.TK_TYPE_UNDEFINED);
				position++;
				break;
			case '^':
				tk.set("^", position, Token.TK_POT,
						Token.TK_TYPE_UNDEFINED);
				position++;
				break;
			case '+':
				// The guard keeps charAt(position + 1) in range, so a '+' in the last position is
				// always the single operator. Two-character forms bump position here and again
				// after the if, so both characters are consumed. Adjacent signs always pair:
				// "a+-b" yields "+-", not "+" then "-".
				if (position < expr.length() - 1) {
					char check = expr.charAt(position + 1);
					if (check == '+') {
						tk.set("++", position,
								Token.TK_ADD_ADD, Token.TK_TYPE_UNDEFINED);
						position++;
					} else if (check == '-') {
						tk.set("+-", position,
								Token.TK_ADD_SUB, Token.TK_TYPE_UNDEFINED);
						position++;
					} else {
						tk.set("+", position, Token.TK_ADD,
								Token.TK_TYPE_UNDEFINED);
					}
				} else {
					tk.set("+", position, Token.TK_ADD, Token.TK_TYPE_UNDEFINED);
				}
				position++;
				break;
			case '-':
				// Same pairing as for '+': "-+" and "--" take two characters, a lone '-' takes
				// one.
				if (position < expr.length() - 1) {
					char check = expr.charAt(position + 1);
					if (check == '+') {
						tk.set("-+", position,
								Token.TK_SUB_ADD, Token.TK_TYPE_UNDEFINED);
						position++;
					} else if (check == '-') {
						tk.set("--", position,
								Token.TK_SUB_SUB, Token.TK_TYPE_UNDEFINED);
						position++;
					} else {
						tk.set("-", position, Token.TK_SUB,
								Token.TK_TYPE_UNDEFINED);
					}
				} else {
					tk.set("-", position, Token.TK_SUB, Token.TK_TYPE_UNDEFINED);
				}
				position++;
				break;
			case ',':
				tk.set(",", position,
						Token.TK_COMA, Token.TK_TYPE_UNDEFINED);
				position++;
				break;
			case '&':
				// A lone '&' is an error token but still consumes one character, so repeated calls
				// keep moving forward; '|' and '=' behave the same.
				if (position < expr.length() - 1) {
					if (expr.charAt(position + 1) == '&') {
						tk.set("&&", position,
								Token.TK_AND, Token.TK_TYPE_UNDEFINED);
						position++;
					} else {
						tk.set("", position, Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
					}
				} else {
					tk.set("", position, Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
				}
				position++;
				break;
			case '|':
				if (position < expr.length() - 1) {
					if (expr.charAt(position + 1) == '|') {
						tk.set("||", position, Token.TK_OR,
								Token.TK_TYPE_UNDEFINED);
						position++;
					} else {
						tk.set("", position, Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
					}
				} else {
					tk.set("", position, Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
				}
				position++;
				break;
			case '!':
				if (position < expr.length() - 1) {
					if (expr.charAt(position + 1) == '=') {
						tk.set("!=", position,
								Token.TK_NOT_EQUAL, Token.TK_TYPE_UNDEFINED);
						position++;
					} else {
						tk.set("!", position, Token.TK_NOT,
								Token.TK_TYPE_UNDEFINED);
					}
				} else {
					tk.set("!", position, Token.TK_NOT, Token.TK_TYPE_UNDEFINED);
				}
				position++;
				break;
			case '=':
				if (position < expr.length() - 1) {
					if (expr.charAt(position + 1) == '=') {
						tk.set("==", position, Token.TK_EQUAL,
								Token.TK_TYPE_UNDEFINED);
						position++;
					} else {
						tk.set("", position, Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
					}
				} else {
					tk.set("", position, Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
				}
				position++;
				break;
			case '<':
				if (position < expr.length() - 1) {
					if (expr.charAt(position + 1) == '=') {
						tk.set("<=", position, Token.TK_LOWER_EQUAL,
								Token.TK_TYPE_UNDEFINED);
						position++;
					} else {
						tk.set("<", position, Token.TK_LOWER,
								Token.TK_TYPE_UNDEFINED);
					}
				} else {
					tk.set("<", position, Token.TK_LOWER,
							Token.TK_TYPE_UNDEFINED);
				}
				position++;
				break;
			case '>':
				if (position < expr.length() - 1) {
					if (expr.charAt(position + 1) == '=') {
						tk.set(">=", position,
								Token.TK_GREATER_EQUAL, Token.TK_TYPE_UNDEFINED);
						position++;
					} else {
						tk.set(">", position, Token.TK_GREATER,
								Token.TK_TYPE_UNDEFINED);
					}
				} else {
					tk.set(">", position, Token.TK_GREATER,
							Token.TK_TYPE_UNDEFINED);
				}
				position++;
				break;
			default:
				// Dispatch on the first character: a digit or '.' starts a constant, a letter an
				// identifier, '[' a device variable. An identifier therefore never starts with a
				// digit or '_'.
				if (Character.isDigit(character) == true
						|| character == '.') {
					getConstant(tk);
				} else if (Character.isLetter(character) == true) {
					getVarOrFunction(tk);
				} else if (character == '[') {
					getVariableDevice(tk);
				} else {
					tk.set("", position, Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
				}
				break;
			}
		}
	}

	/** Returns the number of registered functions */
	public int numberOfFunctions() {
		return functions.size();
	}

	/** Adds a function to the list of known functions */
	public void addFunction(String ref, int id) {
		// functions and ids are parallel lists where index k of one belongs to index k of the
		// other, so both must always be appended together.
		functions.add(ref);
		ids.add(Integer.valueOf(id));
	}

	/** Looks up the function with reference number n; nothing is returned to the caller */
	public void getFunction(int n, String function) {

		if (n >= 0 && n < functions.size()) {
			String obj = functions.get(n);
		}
	}

	/** Returns the type id of the function reference. TK_ERROR if not found */
	public int getFunctionId(int n) {

		// n is a list index, not a function id; an index out of range gives TK_ERROR.
		if (n >= 0 && n < ids.size()) {
			return ids.get(n).intValue();
		} else {
			return Token.TK_ERROR;
		}
	}

	/** Retrieves a device variable definition in the form [name] */
	private void getVariableDevice(Token tk) {
		char ch;

		// Stays an error token unless a closing ']' follows and the name between the brackets is
		// non-empty; "[]" and an unclosed "[12" both give TK_ERROR.
		tk.set("", position, Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
		if (position < expr.length()) {
			ch = expr.charAt(position);
			if (ch == '[') {
				String token = "";
				position++;
				// The reported position is that of the first character after '[', the token text
				// excludes both brackets, and position ends just past ']'.
				int p = position;
				while (ch != ']' && position < expr.length()) {
					ch = expr.charAt(position);
					if (ch != ']') {
						token += ch;
					}
					position++;
				}
				if (ch == ']' && token.length() > 0) {
					tk.set(token, p, Token.TK_VARIABLE_DEVICE, Token.TK_TYPE_DOUBLE);
				}
			}
		}
	}

	/** Retrieves a constant in form of double number. Invalid constants return an error token */
	private void getConstant(Token tm) {
		char ch;

		tm.set("", position, Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
		if (position < expr.length()) {
			int p = position;

			// Integer, decimal and exponent parts
			String[] token = new String[1];
			token[0] = "";
			ch = expr.charAt(position);
			// Leading dot
			if (ch == '.') {
				DecimalZone(true, token);
			} // Leading integer
			else {
				IntegerZone(ch, token);
			}
			// Empty text means a malformed constant; the characters already consumed are not given
			// back, so the next token starts after them. Example: "12.5E-3" is collected whole and
			// yields 0.0125.
			if (token[0].length() > 0) {
				tm.set(Double.valueOf(token[0]).doubleValue(), p,
						Token.TK_CONSTANT, Token.TK_TYPE_DOUBLE);
			}
		}
	}

	/** Retrieves a variable or a known function from the expression */
	private void getVarOrFunction(Token tm) {
		char ch;

		tm.set("", position, Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
		if (position < expr.length()) {
			int p = position;
			String token = "";
			ch = expr.charAt(position);
			// Only ASCII letters, digits and '_' are collected, so "x1_min0" is one token.
			while (Pattern.matches("[A-Za-z0-9]", String.valueOf(ch)) == true
					|| ch == '_') {
				token += ch;
				position++;
				if (position < expr.length()) {
					ch = expr.charAt(position);
				} else {
					break;
				}
			}
			// Check for function
			if (token.length() > 0) {
				boolean found = false;
				String ftoken = token;
				for (int k = 0; k < functions.size(); k++) {
					// Lookup is exact and case-sensitive: "sqrt" is a function, "Sqrt" becomes a
					// TK_VARIABLE.
					if (ftoken.equals(functions.get(k)) == true) {
						found = true;
						tm.set(token, p, getFunctionId(k), Token.TK_TYPE_UNDEFINED);
						break;
					}
				}
				// Variable
				if (found == false && ftoken.length() > 0) {
					tm.set(token, p, Token.TK_VARIABLE, Token.TK_TYPE_DOUBLE);
				}
			}
		}
	}

	/**
	 * To be called when a digit is read. The zone accepts digit and can
	 * pass to exponent or decimal zone when needed
	 */
	private void IntegerZone(char c, String[] tok) {
		String[] newtok = new String[1];
		newtok[0] = "";
		tok[0] = "";
		char ch = c;
		// Digit
		while (Character.isDigit(ch) == true) {
			tok[0] += ch;
			position++;
			if (position < expr.length()) {
				ch = expr.charAt(position);
			} else {
				break;
			}
		}
		// Next as sequence
		if (position < expr.length()) {
			switch (ch) {
			case 'E':
			case 'e':
				// "12E" or "12E+" without exponent digits clears the whole constant, not just the
				// exponent.
				ExponentialZone(newtok);
				if (newtok[0].length() == 0) {
					// Error in constant read
					tok[0] = "";
				} else {
					tok[0] += newtok[0];
				}
				break;
			case '.':
				// With mustDigit false a trailing dot is accepted, so "12." is collected and
				// Double.valueOf reads it as 12.0.
				DecimalZone(false, newtok);
				if (newtok[0].length() == 0) {
					// Error in constant read
					tok[0] = "";
				} else {
					tok[0] += newtok[0];
				}
				break;
			default:
				break; // OK
			}
		}
	}

	/**
	 * To be called when a dot is read. The zone accepts digit and can pass to
	 * exponent zone when needed. <code>mustDigit</code> is TRUE when must be
	 * digits after the dot
	 */
	private void DecimalZone(boolean mustDigit, String[] tok) {
		String[] newtok = new String[1];
		newtok[0] = "";
		tok[0] = "";
		char ch;
		if (position >= expr.length()) {
			return;
		} else if (expr.charAt(position) == '.') {
			tok[0] += expr.charAt(position);
			position++;
		} else {
			return;
		}
		if (position < expr.length()) {
			ch = expr.charAt(position);
		} else {
			// Error in constant read when digits are required
			if (mustDigit) {
				tok[0] = "";
			}
			return;
		}
		// digit
		while (Character.isDigit(ch) == true) {
			tok[0] += ch;
			position++;
			if (position < expr.length()) {
				ch = expr.charAt(position);
			} else {
				break;
			}
		}
		// A length of 1 means only the dot was read; ".x" fails because digits are required after
		// a leading dot.
		if (tok[0].length() == 1 && mustDigit == true) {
			// Error in constant read
			tok[0] = "";
			return;
		} else {
			// E exponential
			if (position < expr.length() && (ch == 'e' || ch == 'E')) {
				ExponentialZone(newtok);
				if (newtok[0].length() == 0) {
					// Error in constant read
					tok[0] = "";
					return;
				} else {
					tok[0] += newtok[0];
				}
			} else {
				// OK end
				return;
			}
		}
	}

	/** To be called when an e is read. The zone accepts +, - and digits */
	private void ExponentialZone(String[] dtok) {
		char ch;
		dtok[0] = "";
		if (position >= expr.length()) {
			return;
		} else if (expr.charAt(position) == 'e'
				|| expr.charAt(position) == 'E') {
			dtok[0] += expr.charAt(position);
			position++;
		} else {
			return;
		}
		if (position < expr.length()) {
			ch = expr.charAt(position);
		} else {
			// Error in constant read
			dtok[0] = "";
			return;
		}
		// + or - or digit
		if (ch == '+' || ch == '-') {
			dtok[0] += ch;
			position++;
			if (position < expr.length()) {
				ch = expr.charAt(position);
			}
		}
		// Digit
		while (Character.isDigit(ch) == true) {
			dtok[0] += ch;
			position++;
			if (position < expr.length()) {
				ch = expr.charAt(position);
			} else {
				break;
			}
		}
		// Verify last char is digit
		if (dtok[0].length() > 0
				&& Character.isDigit(dtok[0].charAt(dtok[0].length() - 1)) == false) {
			// Error in constant read
			dtok[0] = "";
		}
	}

	/** Initialises the functions */
	private void initFunctions() {

		// Clearing first keeps repeated set() calls from duplicating entries; functions added with
		// addFunction before set() are dropped here.
		functions.clear();
		ids.clear();

		// Functions
		addFunction("sqrt", Token.TK_SQRT);
		addFunction("log", Token.TK_LOG);
		addFunction("exp", Token.TK_EXP);
		addFunction("sin", Token.TK_SIN);
		addFunction("cos", Token.TK_COS);
		addFunction("tan", Token.TK_TAN);
		addFunction("asin", Token.TK_ASIN);
		addFunction("acos", Token.TK_ACOS);
		addFunction("atan", Token.TK_ATAN);
		addFunction("atan2", Token.TK_ATAN2);
		addFunction("log10", Token.TK_LOG10);
		// Known vars
		addFunction("pi", Token.TK_PI);
		addFunction("e", Token.TK_E);
		addFunction("round", Token.TK_ROUND);
		addFunction("trunc", Token.TK_TRUNC);
		addFunction("if", Token.TK_IF);
		addFunction("mod", Token.TK_MOD);
		addFunction("max", Token.TK_MAX);
		addFunction("min", Token.TK_MIN);
		addFunction("abs", Token.TK_ABS);
		addFunction("rand", Token.TK_RAND);
		addFunction("normalize", Token.TK_NORMALIZE);
	}

}
