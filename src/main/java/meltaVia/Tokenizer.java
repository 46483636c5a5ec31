package meltaVia;

/**
 * Splits text on a multi-character separator, advancing a position each call.
 */
public class Tokenizer {
    private String text;                //<- the text to be tokenized
    private String separator;           //<- the separator
    private int position = 0;           //<- start position
    private int separatorIndex;

    public Tokenizer(String text, String separator)
    {                                   //<- class constructor
        this.text = text;               //<- text to be tokenized
        this.separator = separator;     //<- separator
    }

    public String nextToken()
    {   //<- implements the token finder
        // Once the text is used up, every further call returns "".
        if(position == text.length())              //<- at the end return an empty string
            return "";
        separatorIndex = text.indexOf(separator, position); //<- locate the next separator from the current position
        String tempStr;
        if(separatorIndex == -1)
        {
            tempStr = text.substring(position);     //<- separator not found, return the rest of the string
            position = text.length();               //<- newPos at end index
        }
        else
        {   //<- otherwise return the token between position and the separator
            tempStr = text.substring(position, separatorIndex);
            // Moves past the whole separator, not one character.
            position = separatorIndex + separator.length();
        }
        return tempStr;
    }

    public String remainder()
    {   //<- implements the string remainder finder
        // Everything after the last token read, separators included.
        return text.substring(position);    //<- return the rest of the input
    }
}
