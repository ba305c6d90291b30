package com.garteno.readeveyrday.util;

/**
 * 数字转换工具类
 */
public class ChineseNumberUtils {
    
    /**
     * 阿拉伯数字转中文。
     */
    public static String arabNumToSimpChin(Integer number)throws Exception {
        // A null number gives an empty string and zero gives "零". Every other value goes through
        // the digit loop.
        if(number==null){
            return "";
        }
        if (number==0) {
            return "零";
        }
        String simpChin="";
        
        // The unit index is the count of digits to the right, so 4 picks 万 and 2 picks 百. Within
        // the 万 and 亿 groups the units restart at 十, and the group's own unit closes it.
        String unitArr[]={"","十","百","千","万","十","百","千","亿","十","百","千","万"};
        String numArr[]={"零","一","二","三","四","五","六","七","八","九"};
        char[] intArray = String.valueOf(number).toCharArray();
        int length=intArray.length;
        StringBuilder builder = new StringBuilder();
        // Zero digits write nothing, except that a zero in the 万 or 亿 place writes that unit when its
        // group has a digit, so 120000 gives 十二万. A nonzero digit right after a zero gets one "零"
        // in front, so 1005 gives 一千零五.
        for(int i=0;i<length;i++){
            // Each char must be a decimal digit. The "-" of a negative number makes
            // Integer.valueOf throw NumberFormatException.
            int intTemp=Integer.valueOf("" + intArray[i]);
            boolean isZero=false;
            if(intTemp==0){
                isZero=true;
            }
            
            String unit=unitArr[length-1-i];
            
            //当前不是零
            if(!isZero){
                //首位
                if(i==0){
                    builder.append(numArr[intTemp]);
                    builder.append(unit);
                    
                }else{
                    //上一位如果是零
                    if (intArray[i-1] =='0') {
                        
                        builder.append("零");
                        builder.append(numArr[intTemp]);
                        builder.append(unit);
                    }else{
                        builder.append(numArr[intTemp]);
                        builder.append(unit);
                    }
                }
            }else if((length-1-i)%4==0&&Integer.valueOf(String.valueOf(intArray,Math.max(0,i-3),Math.min(i,3)+1))>0){
                builder.append(unit);
            }
        }

        simpChin=builder.toString();
        
        //如果是一十... 直接起始为十
        if(simpChin.length()>1&&simpChin.toCharArray()[0]=='一'&&simpChin.toCharArray()[1]=='十'){
            // Drops the leading 一, so 一十五 reads 十五.
            simpChin=simpChin.substring(1);
        }
        return simpChin;
    }
    
    
    /**
     * 中文数字转阿拉伯数字。
     * @throws Exception
     */
    public static Integer simpChinToArabNum(String simpChinNum)throws Exception{
        Integer arabNum=0;
        String unitArr[]={"","十","百","千","万","十万","百万","千万","亿","十亿"};
        String numArr[]={"零","一","二","三","四","五","六","七","八","九"};
        // One- or two-char input is matched whole: "七" gives 7, "百" gives 10^2 = 100, "十万" gives
        // 10^5.
        if(simpChinNum.length()==1||simpChinNum.length()==2){
            for (int i = 0; i < numArr.length; i++) {
                if(simpChinNum.equals(numArr[i])){
                    return i;
                }
            }
            
            for (int i = 1; i < unitArr.length; i++) {
                if(simpChinNum.equals(unitArr[i])){
                    return (int)Math.pow(10, i);
                }
            }
        }
        
        // Zeros carry no value here, so they are dropped before parsing. Input made only of 零
        // returns 0.
        String chinStr=simpChinNum.replaceAll("零", "");
        //如果只有零
        if(chinStr.length()==0){
            return 0;
        }
        // Units are tried from the largest index down. The two-char units such as 十万 are then
        // matched before the single 十 or 万 inside them.
        for(int i=unitArr.length-1;i>0;i--){
            //如果以某级单位开头
            if(chinStr.indexOf(unitArr[i])==0){
                // A leading unit with no digit counts as one of it, so 十五 gives 10 + 5.
                arabNum+=(int)Math.pow(10, i);
                
                String chins[]=chinStr.split(unitArr[i]);
                if(chins.length==0){
                    return arabNum;
                }else{
                    chinStr=chins[1];
                    //判断剩下的是否小于两位
                    if(chinStr.length()==1||chinStr.length()==2){
                        //判断是不是个数
                        for (int j = 0; j < numArr.length; j++) {
                            if(chinStr.equals(numArr[j])){
                                return arabNum+j;
                            }
                        }
                        //判断是不是某级单位
                        for (int j = 1; j < unitArr.length; j++) {
                            if(chinStr.equals(unitArr[j])){
                                return arabNum+(int)Math.pow(10, j);
                            }
                        }
                    }
                }
                
            }else{
                // The limit keeps the empty piece after a closing unit, so 二十 and 五百 split in two.
                String chins[]=chinStr.split(unitArr[i],-1);
                if(chins.length>1){
                    //寻找个位
                    for(int number=0;number<numArr.length;number++){
                        if(numArr[number].equals(chins[0])){
                            // Digit times unit, then the remainder is read. For "三百五", 3 × 100 =
                            // 300, and "五" adds 5 to give 305.
                            arabNum+=(int)(number*Math.pow(10, i));
                            chinStr=chins[1];
                            //单位后无剩余，如二十、三千五百
                            if(chinStr.length()==0){
                                return arabNum;
                            }
                            //判断剩下的是否小于两位
                            if(chinStr.length()==1||chinStr.length()==2){
                                //判断是不是个数
                                for (int j = 0; j < numArr.length; j++) {
                                    if(chinStr.equals(numArr[j])){
                                        return arabNum+j;
                                    }
                                }
                                //判断是不是某级单位
                                for (int j = 1; j < unitArr.length; j++) {
                                    if(chinStr.equals(unitArr[j])){
                                        return arabNum+(int)Math.pow(10, j);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Input that no branch returned for ends here with an ArithmeticException.
        return 1/0;
    }
}
