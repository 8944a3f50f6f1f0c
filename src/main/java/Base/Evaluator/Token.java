/*
 * A mutable lexical token for the expression evaluator: a type code, a string value, a numeric
 * value, its position in the expression and a value type. The parser keeps one Token and
 * overwrites it with set or copy as it reads, so the state reflects only the last token read.
 * clear gives the state that means "nothing read yet". The static arrays list the function names
 * and symbols the expression syntax accepts.
 */
package Base.Evaluator;

public class Token
{
	/**
	 * Holds the text of names such as variables; set(double) leaves it empty.
	 */
	private String value;
	private double dValue;				// Este valor tendr√° la Constante evaluada
	private int type;					// El tipo de token que es (hemos codificado por enteros)
	private int position;				// Posici√≥n en la expresi√≥n
	private int valueType;				// Tipo del valor (TK_TYPE_*)
	
	// Identificadores de Token
	public static final int TK_ERROR=-2;
	/**
	 * The type a Token has after clear, before any token has been read into it.
	 */
	public static final int TK_UNDEFINED=-1;
	// TK_END ha de mantener el 0: el analizador trata como valido todo tipo >= 0
	public static final int TK_END=0;	
	public static final int TK_CONSTANT=1;
	public static final int TK_VARIABLE=2;
	public static final int TK_ADD=3;	
	public static final int TK_SUB=4;			
	public static final int TK_MUL=5;			
	public static final int TK_DIV=6;			
	public static final int TK_POT=7;			
	public static final int TK_SUB_UN=8; 		// Para coger el -expr
	public static final int TK_OPEN_PAR=9;
	public static final int TK_CLOSE_PAR=10;
	
	public static final int TK_SQRT = 11;
	public static final int TK_LOG= 12;
	public static final int TK_EXP= 13;
	public static final int TK_SIN= 14;
	public static final int TK_COS= 15;
	public static final int TK_TAN= 16;
	public static final int TK_ASIN= 17;
	public static final int TK_ACOS= 18;
	public static final int TK_ATAN= 19;
	public static final int TK_LOG10= 20;
	
	public static final int TK_VARIABLE_DEVICE= 21;
	
	public static final int TK_LOWER= 22;
	public static final int TK_GREATER= 23;
	public static final int TK_LOWER_EQUAL= 24;
	public static final int TK_GREATER_EQUAL= 25;
	public static final int TK_EQUAL= 26;
	public static final int TK_NOT_EQUAL= 27;

	public static final int TK_AND= 28;
	public static final int TK_OR= 29;
	public static final int TK_NOT= 30;
	
	public static final int TK_ATAN2 = 31;
	
	public static final int TK_COMA = 32;

	public static final int TK_ADD_ADD = 33;
	public static final int TK_ADD_SUB = 34;
	public static final int TK_SUB_ADD = 35;
	public static final int TK_SUB_SUB = 36;

	public static final int TK_PI = 37;
	public static final int TK_E= 38;

	public static final int TK_SECOND= 39;
	public static final int TK_MINUTE= 40;
	public static final int TK_HOUR= 41;
	public static final int TK_DAY= 42;
	public static final int TK_MONTH= 43;
	public static final int TK_YEAR= 44;

	public static final int TK_ROUND = 45;
	public static final int TK_TRUNC = 46;
	public static final int TK_IF = 47;
	
	public static final int TK_MOD = 48;

	public static final int TK_MAX = 49;
	public static final int TK_MIN = 50;
	public static final int TK_ABS = 51;
	public static final int TK_RAND = 52;

	// Funciones derivadas del reloj
	public static final int TK_SECONDSINPERIOD = 53;
	public static final int TK_MINUTESINPERIOD = 54;
	public static final int TK_HOURSINPERIOD = 55;
	public static final int TK_DAYSINPERIOD = 56;	
	public static final int TK_BEGINSECOND = 57;
	public static final int TK_BEGINMINUTE = 58;
	public static final int TK_BEGINHOUR = 59;
	public static final int TK_BEGINDAY = 60;
	public static final int TK_BEGINMONTH = 61;
	public static final int TK_BEGINYEAR = 62;
	public static final int TK_ENDSECOND = 63;
	public static final int TK_ENDMINUTE = 64;
	public static final int TK_ENDHOUR = 65;
	public static final int TK_ENDDAY = 66;
	public static final int TK_ENDMONTH = 67;
	public static final int TK_ENDYEAR = 68;
	public static final int TK_DAYOFWEEK = 69;

	public static final int TK_NORMALIZE = 81;

	// Identificadores de los tipos de valores
	public static final int TK_TYPE_UNDEFINED=-1;
	/**
	 * These value-type codes are what Evaluator.analizeExpression returns for a valid expression;
	 * TK_TYPE_UNDEFINED marks an error.
	 */
	public static final int TK_TYPE_DOUBLE=0;
	public static final int TK_TYPE_BOOLEAN=1;

	public Token()
	{
		clear();
	}

	public Token(Token token)
	{
		// Unlike copy, this constructor needs a non-null source and throws on null.
		value = token.getValue();
		type = token.getType();
		position = token.getPosition();

		dValue = token.getDoubleValue();
		valueType = token.getValueType();
	}

	public void copy(Token token)
	{
		// A null source is ignored, so the target keeps its previous state.
		if(token==null) return;
		
		this.value = token.getValue();
		this.type = token.getType();
		this.position = token.getPosition();

		this.dValue = token.getDoubleValue();
		this.valueType = token.getValueType();
	}

	public void clear()
	{
		value = "";
		type = TK_UNDEFINED;
		position = 0;
		// Double.MIN_VALUE is the smallest positive double and serves as the "no number" marker,
		// so a constant that really equals it cannot be told apart from an unset one.
		dValue = Double.MIN_VALUE;
		valueType=TK_TYPE_UNDEFINED;
	}

	/**
	 * Compara tipo, valor, valor numerico y tipo de valor; no tiene en cuenta la posicion.
	 * Nos servir√° para comparar operadores y dem√°s
	 */
	public boolean equals(Token token)
	{
		// This overload is picked only when the argument's static type is Token; collections call
		// equals(Object), which compares identity. Two "+" tokens at positions 3 and 7 compare
		// equal here. Both value fields must be non-null.
		return(type == token.getType() 
				&& value.equals(token.getValue()) 
				&& dValue == token.getDoubleValue()
				&& valueType == token.getValueType());
	}

	/**
	 * Se le pasa una cadena (Para las variables por ejemplo)
	 */
	public void set(String value, int index, int type, int valueType)
	{
		this.value=value;
		this.position = index;
		this.type = type;
		// Resets the number so a constant read earlier into this reused Token does not carry over
		// to a name token.
		this.dValue = Double.MIN_VALUE;
		this.valueType = valueType;
	}

	/**
	 * Se le pasa un double (Para las constantes por ejemplo)
	 */
	public void set(double dValue, int index, int type, int valueType)
	{
		this.dValue=dValue; 
		this.position = index;
		this.type = type;
		// Empties the text for the same reason when a numeric token overwrites a named one.
		this.value = "";
		this.valueType = valueType;
	}

	public String getValue()
	{
		return(value);
	}

	public void setValue(String value)
	{
		this.value=value;
	}

	public double getDoubleValue()
	{
		return(dValue);
	}

	public void setDoubleValue(double dValue)
	{
		this.dValue=dValue;
	}

	public int getType()
	{
		return(type);
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getPosition()
	{
		return(position);
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public int getValueType()
	{
		return(valueType);
	}

	public void setValueType(int valueType)
	{
		this.valueType=valueType;
	}
	
	public static String [] getAllowedFunctions()
	{
		// Builds a new array on each call, so callers may change it freely. It names 19 functions.
		String[] sFunctions = {	"sqrt", "log", "exp","sin","cos","tan" ,"asin","acos","atan","log10"
								,"atan2","round","trunc","mod","max","min","abs","rand","normalize"};
		return(sFunctions);
	}

	public static String [] getAllowedSymbols()
	{
		// pi and e are listed as symbols, although the parser handles them as argument-free
		// constants that accept an optional "()".
		String[] sSymbols = {"(", ")", "^", "/", "*", "+","-","pi","e"};
		return(sSymbols);	
	}
}
