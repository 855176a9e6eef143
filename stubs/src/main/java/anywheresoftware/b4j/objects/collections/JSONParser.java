// Stand-in for the B4J runtime class JSONParser, written from the project's callers: a small JSON
// reader. Objects become java.util.Map (in order), arrays java.util.List, whole numbers Integer or
// Long, other numbers Double.
package anywheresoftware.b4j.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class JSONParser {
    private String text;
    private int pos;

    public void Initialize(String text) {
        this.text = text;
        pos = 0;
    }

    public Map NextObject() {
        return AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map<?, ?>) value());
    }

    private char next() {
        while (Character.isWhitespace(text.charAt(pos)))
            pos++;
        return text.charAt(pos);
    }

    private void expect(char c) {
        if (next() != c)
            throw new IllegalArgumentException("JSON: '" + c + "' expected at " + pos);
        pos++;
    }

    private Object value() {
        char c = next();
        if (c == '{') {
            java.util.Map<String, Object> map = new LinkedHashMap<>();
            pos++;
            if (next() == '}') {
                pos++;
                return map;
            }
            while (true) {
                String key = string();
                expect(':');
                map.put(key, value());
                if (next() != ',')
                    break;
                pos++;
            }
            expect('}');
            return map;
        }
        if (c == '[') {
            java.util.List<Object> list = new ArrayList<>();
            pos++;
            if (next() == ']') {
                pos++;
                return list;
            }
            while (true) {
                list.add(value());
                if (next() != ',')
                    break;
                pos++;
            }
            expect(']');
            return list;
        }
        if (c == '"')
            return string();
        for (String word : new String[]{"true", "false", "null"}) {
            if (text.startsWith(word, pos)) {
                pos += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = pos;
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0)
            pos++;
        String number = text.substring(start, pos);
        if (number.isEmpty())
            throw new IllegalArgumentException("JSON: unexpected '" + c + "' at " + start);
        if (number.matches("-?\\d+")) {
            long l = Long.parseLong(number);
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        return Double.parseDouble(number);
    }

    private String string() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        for (char c = text.charAt(pos++); c != '"'; c = text.charAt(pos++)) {
            if (c == '\\') {
                c = text.charAt(pos++);
                switch (c) {
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case 'u': c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16); pos += 4; break;
                    // An unknown escape keeps the character after the backslash in this stub,
                    // unlike the org.json code behind B4J's JSONParser, which throws on an illegal
                    // escape.
                    default: break;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
