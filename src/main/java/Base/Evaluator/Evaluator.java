package Base.Evaluator;

import Utils.Utils_2;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

/**
 * Recursive-descent parser that builds reverse Polish notation in polaca, which then evaluates it.
 * All methods share the single mutable token, which each parse step leaves on the first token it
 * did not consume. A failure is signalled by turning that token into TK_ERROR, whose negative type
 * stops every enclosing loop.
 */
public class Evaluator
{
	private Token token;
	
	private String expr;
	// Productor de tokens. La expresi√≥n nos la proporcionar√°n por un lado y por el otro nos pedir√°n los tokens
	private TokenProducer tokenProducer;
	// Polaca Inversa
	private Polaca polaca;

	
	// Tipos de salidas posibles de la evaluaci√≥n
	// Ok todo bien
	public static final int EVAL_OK									= 0; 
	
	public static final int EVAL_DEVICE_VAR_NOT_ALLOWED				= 1; 
	// Funcion add con menos de 2 argumentos
	public static final int EVAL_ADD_REQUIRES_2						= 2; 
	// La funcion add recibe 2 argumentos y debe ser constantes
	public static final int EVAL_ADD_REQUIRES_CONSTANTS				= 3; 
	// Funcion sub con menos de 2 argumentos
	public static final int EVAL_SUB_REQUIRES_2						= 4; 
	// La funcion sub recibe 2 argumentos y debe ser constantes
	public static final int EVAL_SUB_REQUIRES_CONSTANTS				= 5; 
	// Funcion mul con menos de 2 argumentos
	public static final int EVAL_MUL_REQUIRES_2						= 6; 
	// La funcion mul recibe 2 argumentos y debe ser constantes
	public static final int EVAL_MUL_REQUIRES_CONSTANTS				= 7; 
	// Funcion div con menos de 2 argumentos
	public static final int EVAL_DIV_REQUIRES_2						= 8; 
	// La funcion div recibe 2 argumentos y debe ser constantes
	public static final int EVAL_DIV_REQUIRES_CONSTANTS				= 9; 
	// Division entre cero
	public static final int EVAL_DIV_BY_0							= 10; 

	// Funcion pot con menos de 2 argumentos
	public static final int EVAL_POT_REQUIRES_2						= 11; 
	// La funcion pot recibe 2 argumentos y debe ser constantes
	public static final int EVAL_POT_REQUIRES_CONSTANTS				= 12; 
	
	
	// Funcion subun con menos de 1 argumento
	public static final int EVAL_SUB_UN_REQUIRES_1					= 13; 
	// La funcion subun recibe 1 argumentos y debe ser constantes
	public static final int EVAL_SUB_UN_REQUIRES_CONSTANT			= 14; 
	
	// Funcion sqrt con menos de 1 argumento
	public static final int EVAL_SQRT_REQUIRES_1					= 15; 
	// La funcion sqrt recibe 1 argumento y debe ser constante
	public static final int EVAL_SQRT_REQUIRES_CONSTANT				= 16; 
	// Intenta calcula la raiz de un numero negativo
	public static final int EVAL_SQRT_NEGATIVE						= 17; 

	// Funcion log con menos de 1 argumento
	public static final int EVAL_LOG_REQUIRES_1						= 18; 
	// La funcion log recibe 1 argumento y debe ser constante
	public static final int EVAL_LOG_REQUIRES_CONSTANT				= 19; 
	// Intenta calcular el logaritmo de un numero negativo o 0
	public static final int EVAL_LOG_NEGATIVE_OR_0					= 20; 
	
	// Funcion exp con menos de 1 argumento
	public static final int EVAL_EXP_REQUIRES_1						= 21; 
	// La funcion exp recibe 1 argumento y debe ser constante
	public static final int EVAL_EXP_REQUIRES_CONSTANT				= 22; 

	// Funcion sin con menos de 1 argumento
	public static final int EVAL_SIN_REQUIRES_1						= 23; 
	// La funcion sin recibe 1 argumento y debe ser constante
	public static final int EVAL_SIN_REQUIRES_CONSTANT				= 24; 
	
	// Funcion cos con menos de 1 argumento
	public static final int EVAL_COS_REQUIRES_1						= 25; 
	// La funcion cos recibe 1 argumento y debe ser constante
	public static final int EVAL_COS_REQUIRES_CONSTANT				= 26; 
	
	// Funcion tan con menos de 1 argumento
	public static final int EVAL_TAN_REQUIRES_1						= 27; 
	// La funcion tan recibe 1 argumento y debe ser constante
	public static final int EVAL_TAN_REQUIRES_CONSTANT				= 28; 
	
	// Funcion asin con menos de 1 argumento
	public static final int EVAL_ASIN_REQUIRES_1					= 29; 
	// La funcion asin recibe 1 argumento y debe ser constante
	public static final int EVAL_ASIN_REQUIRES_CONSTANT				= 30; 
	// Error en la funcion asin
	public static final int EVAL_ASIN_OVER_1						= 31; 
	
	// Funcion acos con menos de 1 argumento
	public static final int EVAL_ACOS_REQUIRES_1					= 32; 
	// La funcion acos recibe 1 argumento y debe ser constante
	public static final int EVAL_ACOS_REQUIRES_CONSTANT				= 33; 
	// Error en la funcion acos
	public static final int EVAL_ACOS_OVER_1						= 34; 

	// Funcion atan con menos de 1 argumento
	public static final int EVAL_ATAN_REQUIRES_1					= 35; 
	// La funcion atan recibe 1 argumento y debe ser constante
	public static final int EVAL_ATAN_REQUIRES_CONSTANT				= 36; 

	// Funcion log10 con menos de 1 argumento
	public static final int EVAL_LOG10_REQUIRES_1					= 37; 
	// La funcion log10 recibe 1 argumento y debe ser constante
	public static final int EVAL_LOG10_REQUIRES_CONSTANT			= 38; 
	// Intenta calcular el logaritmo de un numero negativo o 0
	public static final int EVAL_LOG10_NEGATIVE_OR_0				= 39; 

	// Los tokens no est√°n definidos
	public static final int EVAL_UNDEFINED_TOKENS					= 40; 
	// La pila de operaciones est√° vacia al coger el resultado de la evaluacion
	public static final int EVAL_EMPTY_STACK						= 41; 
	// El token de la cima de la pila no es constante al coger el resultado de la evaluacion
	public static final int EVAL_STACK_TOP_NOT_CONSTANT				= 42; 

	// No se reconoce a nada al principio
	public static final int EVAL_SYNTAX_ERROR						= 43; 
	
	// NOT requiere 1 argumento 
	public static final int EVAL_NOT_REQUIRES_1						= 44; 	
	// El argumento de la funci√≥n NOT es debe ser un boolean
	public static final int EVAL_NOT_REQUIRES_BOOLEAN				= 45; 

	// LOWER requiere 2 argumento 
	public static final int EVAL_LOWER_REQUIRES_2					= 46; 	
	// LOWER requiere 2 argumento numericos 
	public static final int EVAL_LOWER_REQUIRES_DOUBLES				= 47; 
	
	// GREATER requiere 2 argumento 
	public static final int EVAL_GREATER_REQUIRES_2					= 48; 	
	// GREATER requiere 2 argumento numericos 
	public static final int EVAL_GREATER_REQUIRES_DOUBLES			= 49; 

	// LOWER_EQUAL requiere 2 argumento 
	public static final int EVAL_LOWER_EQUAL_REQUIRES_2				= 50; 	
	// LOWER_EQUAL requiere 2 argumento numericos 
	public static final int EVAL_LOWER_EQUAL_REQUIRES_DOUBLES		= 51; 
	
	// GREATER_EQUAL requiere 2 argumento 
	public static final int EVAL_GREATER_EQUAL_REQUIRES_2				= 52; 	
	// GREATER_EQUAL requiere 2 argumento numericos 
	public static final int EVAL_GREATER_EQUAL_REQUIRES_DOUBLES		= 53; 
	
	// EQUAL requiere 2 argumento 
	public static final int EVAL_EQUAL_REQUIRES_2				= 54; 	
	// EQUAL requiere 2 argumentos del mismo tipo 
	public static final int EVAL_EQUAL_REQUIRES_SAME_TYPE		= 55; 
	
	// NOT_EQUAL requiere 2 argumento 
	public static final int EVAL_NOT_EQUAL_REQUIRES_2			= 56; 	
	// NOT_EQUAL requiere 2 argumentos del mismo tipo 
	public static final int EVAL_NOT_EQUAL_REQUIRES_SAME_TYPE	= 57; 
	
	// AND requiere 2 argumento 
	public static final int EVAL_AND_REQUIRES_2					= 58; 	
	// AND requiere 2 argumentos booleanos 
	public static final int EVAL_AND_REQUIRES_BOOLEANS			= 59; 
	
	// OR requiere 2 argumento 
	public static final int EVAL_OR_REQUIRES_2					= 60; 	
	// OR requiere 2 argumentos booleanos 
	public static final int EVAL_OR_REQUIRES_BOOLEANS			= 61; 
	
	// El valor de la variable de device no es valido
	public static final int EVAL_DEVICE_VAR_VALUE_NOT_VALID		= 62; 
	
	// Funcion atan2 con menos de 2 argumentos
	public static final int EVAL_ATAN2_REQUIRES_2					= 63; 
	// Funcion atan2 recibe 2 argumentos y debe ser constante
	public static final int EVAL_ATAN2_REQUIRES_CONSTANTS			= 64;
	
	// Funcion round con menos de 1 argumento
	public static final int EVAL_ROUND_REQUIRES_1					= 65; 
	// La funcion round recibe 1 argumento y debe ser constante
	public static final int EVAL_ROUND_REQUIRES_CONSTANT			= 66;
	
	// Funcion trunc con menos de 1 argumento
	public static final int EVAL_TRUNC_REQUIRES_1					= 67; 
	// La funcion trunc recibe 1 argumento y debe ser constante
	public static final int EVAL_TRUNC_REQUIRES_CONSTANT			= 68;
	
	// Funcion if con menos de 3 argumentos
	public static final int EVAL_IF_REQUIRES_3						= 69; 
	// Funcion if recibe 3 argumentos del valor a2 y a3 deben ser constantes
	public static final int EVAL_IF_REQUIRES_CONSTANTS				= 70;
	// Funcion if recibe el primer argumento un booleano.
	public static final int EVAL_IF_REQUIRES_CONDITION				= 71;
	
	// Funcion mod requiere 2 argumentos
	public static final int EVAL_MOD_REQUIRES_2					= 72;
	// La funcion mod recibe 2 argumentos y debe ser constantes
	public static final int EVAL_MOD_REQUIRES_CONSTANTS			= 73;
	// Division entre cero en la funci√≥n mod
	public static final int EVAL_MOD_BY_0						= 74;
	
	// Funcion max requiere 2 argumentos
	public static final int EVAL_MAX_REQUIRES_2					= 75;
	// La funcion max recibe 2 argumentos y debe ser constantes
	public static final int EVAL_MAX_REQUIRES_CONSTANTS			= 76;
	
	// Funcion min requiere 2 argumentos
	public static final int EVAL_MIN_REQUIRES_2					= 77;
	// La funcion min recibe 2 argumentos y debe ser constantes
	public static final int EVAL_MIN_REQUIRES_CONSTANTS			= 78;
	
	// Funcion abs requiere 1 argumentos
	public static final int EVAL_ABS_REQUIRES_1					= 79;
	// La funcion abs recibe 1 argumento y debe ser constante
	public static final int EVAL_ABS_REQUIRES_CONSTANT			= 80;

	// Funcion normalize requiere 2 argumentos
	public static final int EVAL_NORMALIZE_REQUIRES_2						= 87;
	// La funcion normalize recibe 2 argumentos y debe ser constantes
	public static final int EVAL_NORMALIZE_REQUIRES_CONSTANT				= 88; 


	public Evaluator()
	{
		this(null);
	}

	public Evaluator(String expr)
	{
		this.expr=expr;
		token = new Token();
		polaca = new Polaca();
		tokenProducer = new TokenProducer();
		// A null expression becomes an empty one here. set() passes its argument through
		// unchanged.
		tokenProducer.set(expr == null ? "" : expr);
	}

	/**
	 * Resets producer, current token and polaca, so the instance can be reused with set().
	 */
	public void clear()
	{
		tokenProducer.clear();
		token.clear();
		polaca.clear();
		expr="";
	}

	/**
	 * Only the producer gets the new text. Tokens already added to polaca by earlier analysis stay
	 * there until clear().
	 */
	public void set(String expr)
	{
		this.expr=expr;
		tokenProducer.set(expr);
	}

	/**
	 * Analisis sint√°ctico y la vez sem√°ntico
	 * Genera la polaca inversa y tambi√©n realiza la mayor√≠a de comprobaciones de los argumentos
	 * @return	El tipo de resultado de la evaluaci√≥n (Token.TK_TYPE_DOUBLE, Token.TK_TYPE_BOOLEAN)
	 * ser√° Token.TK_TYPE_UNDEFINED si ha habido alg√∫n error en la cadena de entrada
	 * 	
	 */
	public int analizeExpression()
	{
		// Reads a new token first. Callers must therefore leave the current token on the '(' or
		// ',' before the expression, not on its first token.
		tokenProducer.getToken(token);
		// El primer token solo puede ser una variable,una contante, un sub_un, un open_par, sin,cos...
		switch(token.getType())
		{
			// A leading '-' becomes unary TK_SUB_UN, a leading '+' is simply skipped, and a
			// leading NOT goes straight to polaca.
			case Token.TK_SUB:
			{
				token.set(token.getValue(), token.getPosition(),  Token.TK_SUB_UN, Token.TK_TYPE_UNDEFINED);	
				polaca.addToken(token);
				tokenProducer.getToken(token);
				break;
			}
			case Token.TK_ADD:
			{
				tokenProducer.getToken(token);
				break;
			}
			case Token.TK_NOT:
			{
				token.set(token.getValue(), token.getPosition(),  Token.TK_NOT, Token.TK_TYPE_UNDEFINED);	
				polaca.addToken(token);
				tokenProducer.getToken(token);
				break;
			}
		}

		// Primer t√©rmino
		analizeTerm();
		// Comparisons, AND and OR sit at the same level as + and -. This loop adds them to polaca
		// in the order met, with no precedence among them.
		while (token.getType()==Token.TK_ADD 
				|| token.getType()==Token.TK_SUB
				|| token.getType()==Token.TK_AND
				|| token.getType()==Token.TK_OR
				|| token.getType()==Token.TK_LOWER
				|| token.getType()==Token.TK_GREATER
				|| token.getType()==Token.TK_LOWER_EQUAL
				|| token.getType()==Token.TK_GREATER_EQUAL
				|| token.getType()==Token.TK_EQUAL
				|| token.getType()==Token.TK_NOT_EQUAL)
		{
			// Coge el operador en la polaca
			polaca.addToken(token); 
			// Coge el siguiente
			tokenProducer.getToken(token);
			// Analiza el siguiente t√©rmino
			analizeTerm();
		}


		// Salvo variables y constantes, el token final pasa a la polaca
		if (token.getType()!=Token.TK_VARIABLE && token.getType()!=Token.TK_CONSTANT)
			polaca.addToken(token);							// Coge el token en la polaca de salida 

		// Si no se ha devuelto TokenProducer.ERROR devuelve el tipo
		return(token.getType()==Token.TK_END ? polaca.getType() : Token.TK_TYPE_UNDEFINED);
	}

	/**
	 * Asigna valores a las variables
	 * @param variableValues	Hashtable con los valores de las variables
	 */
	public void setVariableValues(HashMap<String,Double> variableValues)
	{
		polaca.setVariableValues(variableValues);
	}


	/**
	 * Calcula la expresi√≥n y devuelve el resultado de la evaluaci√≥n
	 * @return El resultado de la evaluaci√≥n (EvaluationResult)
	 */
	public EvaluationResult evaluate()
	{
		// One-element arrays serve as out-parameters for polaca.evaluate. If it writes nothing,
		// the undefined defaults are returned.
		double [] dResult= new double[1];
		int [] resultType = new int[1];

		dResult[0]=Double.MIN_VALUE;
		resultType[0]=Token.TK_TYPE_UNDEFINED;

		// result is one of the EVAL_* codes.
		int result= polaca.evaluate(dResult, resultType);	
		return new EvaluationResult(result, dResult[0], resultType[0]);
	}

	/**
	 * Devuelve los tokens no definidos en la polaca inversa.
	 * El orden en que est√°n los tokens en el vector es el orden en que aparecen en la polaca
	 * (el orden es primero a √∫ltimo). Si no hubiera tokens no definidos el vector estar√≠a vac√≠o
	 * 
	 * @return Un Vector con los tokens No definidos en la polaca
	 */
	public Vector<Token> getUndefinedTokens()
	{
		return (polaca.getUndefinedTokens());
	}


	/**
	 * Devuelve true si la expresion al completo tiene una variable de device y otras funciones
	 * false si hay otras fuciones o no hay directamente device variable. 
	 * 
	 * DeberÌa validarse en el analizeExpression
	 */
	public boolean isOnlyOneDeviceVa()
	{
		return (polaca.isOnlyOneDeviceVariable());
	}
	
	/**
	 * A√±ade a la lista proporcionada los tokens que son variables de device.
	 */
	@SuppressWarnings("unchecked")
	public void getDeviceVariables(Vector<Token> deviceVariables)
	{
		// The tokens go through a Stack copy, so any Vector may be passed in.
		Stack stack = new Stack();
		stack.addAll(deviceVariables);
		polaca.getDeviceVariables(stack);
		deviceVariables.clear();
		deviceVariables.addAll(stack);
	}
	
	/**
	 * Devuelve los nombres de las variables de dispositivo de la expresi√≥n
	 */
	public Vector<String> getDeviceVariables()
	{
		return(polaca.getDeviceVariables());
	}


	/**
	 * getErrorMsg(int evaluationResult) Devuelve una cadena con el mensage de error
	 * para el tipo de error indicado.
	 * @param evaluationResult Error producido segun el propio evaluador
	 */
	public static String getErrorMsg(int evaluationResult) {
		return "";
	}
	
	public String getExpr()
	{
		return(expr);
	}

	// <termino> ::= <factor> { ('*' | '/' | '^') <factor> }
	private boolean analizeTerm()
	{
		analizeFactor(); 
		// Contin√∫a ejecuci√≥n hasta TK_UNDEFINED o TK_END
		while (token.getType()==Token.TK_MUL || token.getType()==Token.TK_DIV || token.getType()==Token.TK_POT)
		{
			// Coge el operador en la polaca
			polaca.addToken(token);

			// Coge el siguiente operador
			tokenProducer.getToken(token);

			// Analiza el siguiente
			analizeFactor();
		}
		
		return(token.getType() >= 0);
	}
	
	/**
	 * The name is only checked when Utils_2.embedded is set; otherwise any non-null name passes.
	 * In that mode, "pump1.temp" and the bare "pump1" pass. "a.b.c" fails the dot count, and
	 * "a:b.c" fails the pattern.
	 */
	private boolean isValidVariableDevice(String str)
	{		
		if(str==null)
			return(false);
		
		if(Utils_2.embedded)//Si es entorno de desarrollo requiere formato device.value
		{
			if(str.split("\\.").length>2)  // Solo puede aceptar un punto.
	 			return false;

	 		if(!str.matches("^([^\\\u00bf\\?\\\u00a1\\!\\<\\>\\:\\'\\|\\*\\#\\\"])+\\.[a-zA-Z0-9]+$"))
	 		{
	 			if (str.matches("^[a-zA-Z0-9]+$")) //Podemos admitir meter el nombre del dispositivo sin m√°s...
	 				return true;
	 			return false;
	 		}
		}
		
		return(true);
	}

	// <factor> ::=  <variable> | <constante> | ( '+' | '-' ) <factor> |
	//				'(' <expresi√≥n> ')' | <funci√≥n> <expresi√≥n> 
	private boolean analizeFactor()
	{
		// Ambos valores pueden pedir o dar un error
		// por si acaso, devolvemos un valor de error

		boolean doGetToken;
		switch(token.getType()) 
		{
			// C√≥digo variable
			case Token.TK_VARIABLE:
			case Token.TK_CONSTANT:
			case Token.TK_VARIABLE_DEVICE:
				
				// Variables, Constantes y Variables de Device se introducen en la pila
				polaca.addToken(token);		
				
				// Si es una Variable no pide nuevo Token y marca error
				if(token.getType()==Token.TK_VARIABLE)
					token.set("", token.getPosition(), Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);		
				else if(token.getType()==Token.TK_VARIABLE_DEVICE && !isValidVariableDevice(token.getValue()))		
				{
					// The device variable is already in polaca when its name is rejected.
					token.set("", token.getPosition(), Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
				}
				else
					tokenProducer.getToken(token);
				
				break;

			// C√≥digo de las funciones que tienen solo un argumento sqrt(4)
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
			case Token.TK_ABS:

				// Polaca receives the function, its '(' and the argument's tokens. The nested
				// analizeExpression adds the closing ')'. A missing '(' or ')' becomes TK_ERROR.
				doGetToken=false; // Indica si ha de pedir nuevo token
				// ¬°√Ådem√°s de la funci√≥n requiere 1 argumento!
				polaca.addToken(token);		// A√±adimos la funci√≥n a la polaca

				// esperamos un '('
				tokenProducer.getToken(token);

				if (token.getType()==Token.TK_OPEN_PAR)
				{

					polaca.addToken(token); 	// A√±ade el Open_Par a la polaca
					// Ahora podemos esperar cualquier cosa porque vamos a analizar
					// una expresi√≥n completa
					analizeExpression();

					// Acaba la expresi√≥n
					if (token.getType()==Token.TK_CLOSE_PAR)
					{
						doGetToken=true;
					}
				}

				// On success the token after ')' becomes current. Otherwise TK_ERROR stops all
				// enclosing loops.
				if (doGetToken) tokenProducer.getToken(token);
				else token.set("", token.getPosition(), Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);

				break;

			// C√≥digo de las funciones que tienen dos argumentos atan2(3,4)
			case Token.TK_ATAN2:
			// The first nested expression stops at ',' and adds it to polaca. The second consumes
			// that comma, because analizeExpression starts by reading a token. A third argument
			// leaves the token on ',' rather than ')', which makes it an error.
			case Token.TK_MOD:
			case Token.TK_MAX:
			case Token.TK_MIN:
			case Token.TK_NORMALIZE:
				// En estas funciones se esperar√° a1,a2
				doGetToken=false; // Indica si ha de pedir nuevo token
				// Además de la función requiere 2 argumentos
				polaca.addToken(token);		// A√±adimos la funci√≥n a la polaca

				// esperamos un '('
				tokenProducer.getToken(token);

				if(token.getType()==Token.TK_OPEN_PAR)
				{
					polaca.addToken(token);
					analizeExpression();

					if(token.getType()==Token.TK_COMA)	// Esperamos encontrarnos una coma
					{
						analizeExpression();
						// Acaba la funci√≥n
						if (token.getType()==Token.TK_CLOSE_PAR)
						{
							doGetToken=true;
						}
					}
				}

				if (doGetToken) tokenProducer.getToken(token);
				else token.set("", token.getPosition(), Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
				break;

			// Constantes y funciones sin argumentos: pi, e, rand
			case Token.TK_RAND:
			// The '()' after pi, e or rand is optional and never added to polaca. "pi(" followed
			// by anything but ')' is an error.
			case Token.TK_PI:
			case Token.TK_E:

				polaca.addToken(token);		// A√±adimos la constante a la polaca

				// Puede venir un '()' opcional
				tokenProducer.getToken(token);

				if (token.getType()==Token.TK_OPEN_PAR)
				{
					// Esperamos un ')'
					tokenProducer.getToken(token);

					if (token.getType()==Token.TK_CLOSE_PAR)
					{
						tokenProducer.getToken(token);
					}
					else token.set("", token.getPosition(), Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
				}
				break;

			// C√≥digo de las expresiones entre par√©ntesis
			case Token.TK_OPEN_PAR:
				// The matching ')' is added to polaca by the nested analizeExpression, not here.
				polaca.addToken(token);						// A√±ade el Open_Par a la polaca      


				// Ahora podemos esperar cualquier cosa porque vamos a analizar
				// una expresi√≥n completa
				analizeExpression();

				// Acaba la expresi√≥n
				if (token.getType()==Token.TK_CLOSE_PAR)
				{
					// Coge el siguiente token
					tokenProducer.getToken(token);
				}
				else token.set("", token.getPosition(), Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);

				break;

			// Unary minus inside a factor covers the whole following term, so "2*-3*4" negates
			// 3*4. A second '-' right after it, as in "2*--3", is an error.
			case Token.TK_SUB:
				// A√±ade el operador a la polaca
				token.set(token.getValue(), token.getPosition(),  Token.TK_SUB_UN, Token.TK_TYPE_UNDEFINED);
				polaca.addToken(token);
				// Coge el siguiente token
				tokenProducer.getToken(token);

				// Si vuelve a encontrar un sub marca error
				if (token.getType()==Token.TK_SUB) 
					token.set("", token.getPosition(), Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);

				else analizeTerm();	 		// De lo contrario, puede analizar el termino
				break; 

			// Valor que no corresponde con nada
			default:
				// Any token not handled above, including a leading '+' here, ends the parse with
				// TK_ERROR.
				token.set("", token.getPosition(), Token.TK_ERROR, Token.TK_TYPE_UNDEFINED);
		}
		return(token.getType() >= 0);	

	}
}
