/*
 * Shows a list of StockBean items as rows with a price, a cover image, a sold-out state and a
 * quantity that can be changed with minus and plus buttons or typed into an EditText. Each change
 * writes the new quantity into the shared bean, then getAllpricce recomputes the total count and
 * amount and pushes them into the text views passed to the constructor. The beans' focus flags,
 * set by check, decide which row's quantity field holds focus after the list is rebound. getList
 * and getNext read the same quantities back for the caller, and getNext also stores the category
 * "1" total that getCategory returns.
 */
package com.evnoro.app.stock;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoro.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class StockAdapter extends BaseAdapter{

    private Context context;
    /**
     * The list is kept by reference, so the quantity and focus changes made here land in the
     * caller's beans.
     */
    List<StockBean> stock;
    TextView allnumber_tv;
    private int index =-1;
    Holder holder;
    /**
     * Receives the formatted total amount, while allnumber_tv receives the total item count;
     * getAllpricce sets both.
     */
    TextView text_money;
    Button stock_button;     ListView listView;
    private HashMap<Integer,String> contentMap=new HashMap<Integer,String>();
    public StockAdapter(Context context, List<StockBean> stock,TextView text_money,Button stock_button,TextView allnumber_tv) {
        super();
        this.context = context;
        this.stock = stock;
        this.text_money=text_money;
        this.stock_button=stock_button;
        this.allnumber_tv=allnumber_tv;

    }
    @Override
    public int getCount() {
        return stock.size();
    }

    @Override
    public Object getItem(int position) {

        return stock.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row index serves as the id, so an id follows the position, not the item.
        return position;
    }

    /**
     * Builds the text of every item whose quantity is not zero, in list order, the way
     * ArrayList.toString joins them: "[" plus each StockBean.toString separated by ", " plus "]".
     * With nothing selected it returns "[]".
     */
    public String getList(){
        List<StockBean> Lists=new ArrayList<StockBean>();


            for (int i=0;i<stock.size();i++){
        if(stock.get(i).getNumber()!=0){

            Lists.add(stock.get(i));
            }
            }
        return Lists.toString();
    }


/**
 * Total quantity of category "1" items, stored by getNext only when that total is at least one;
 * otherwise the previous value stays.
 */
int category=0;


    public int getCategory() {
        return category;
    }
/**
 * Total quantity over all items, refreshed only by getAllpricce, so it stays 0 until a quantity is
 * first changed in a row.
 */
int all=0;
    public int getAllnumber() {
        return all;
    }

    // 1: items of category "1" selected, 3: only other items selected, 4: nothing selected
    public int getNext(){
        // Example: category "1" quantities 2 and 0 give allnumber 2, so type 1 and category 2;
        // with those at 0 and another item at 5, type is 3 and category is left as it was.
        int allnumber=0;
        int allnumber2=0;
        int type=0;
        for (int i=0;i<stock.size();i++){
            if(stock.get(i).getCategory_id().equals("1")){
                allnumber+=stock.get(i).getNumber();
            }

        }
        if(allnumber>1){

            category=allnumber;
            type=1;
        }
        else if(allnumber==1){
            category=allnumber;
            type=1;
        }else {
            // Reached only when the category "1" total is below one, so this sum decides between 3
            // and 4 from all items.
            for (int i=0;i<stock.size();i++){
                   allnumber2+=stock.get(i).getNumber();
            }
            if(allnumber2>0){
                type=3;
            }else {
                type=4;
            }
        }
        return type;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {

                 final int positions = position;
                 StockBean bean = stock.get(positions);
                // A recycled row reuses the Holder stored in its tag, so the findViewById lookups
                // run once per inflated row.
                if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.stock_item, null);
                holder = new Holder();

                holder.goods_name= (TextView)convertView.findViewById(R.id.goods_name);//商品名称
                holder.goods_type=(TextView)convertView.findViewById(R.id.goods_type);//商品类型
                holder.price= (TextView)convertView.findViewById(R.id.price);//价格
                holder.price_no= (TextView)convertView.findViewById(R.id.price_no);//没货

                holder.number_tv= (TextView)convertView.findViewById(R.id.number_tv);//没货

                holder.xiang=(TextView)convertView.findViewById(R.id.xiang);//箱

                holder.subtract=(RelativeLayout)convertView.findViewById(R.id.subtract);//减少
                holder.number=(EditText) convertView.findViewById(R.id.number);//数量
                holder.add=(RelativeLayout)convertView.findViewById(R.id.add);//增加
                holder.goods=(ImageView)convertView.findViewById(R.id.goods);//商品图片
                holder.add_image=(ImageView)convertView.findViewById(R.id.add_image);//增加
                holder.subtract_image=(ImageView)convertView.findViewById(R.id.subtract_image);//减少
                holder.right_icon = (ImageView) convertView.findViewById(R.id.right_icon);
                holder.linear=(LinearLayout) convertView.findViewById(R.id.linear);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }

                holder.xiang.setText(stock.get(position).getUnit());
                holder.price.setText("￥"+stock.get(position).getPrice());
                holder.goods_name.setText(stock.get(position).getTitle()+"  |  "+stock.get(position).getCategory_name());

                holder.goods_type.setText(stock.get(position).getIntro());


        // A non-empty cover is loaded by Picasso into the image view; an empty one shows the local
        // placeholder image.
        if(!"".equals(stock.get(position).getCover())){
            Picasso.with(context).load(stock.get(position).getCover()).into(holder.goods);
        }else{
            holder.goods.setImageResource(R.drawable.item_imagebackground);
        }


                int number=stock.get(position).getNumber();
                // With a zero quantity the minus button is greyed.
                if(number==0){
                        holder.subtract_image.setImageResource(R.drawable.subtract_iocn2);
                        holder.subtract.setClickable(false);
                }else {
                 holder.subtract_image.setImageResource(R.drawable.subtract_iocn);
                 holder.subtract.setClickable(true);
             }


         // The listeners read the item through positions, the index this row is bound to now; each
         // bind replaces them.
         holder.subtract.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                // The quantity never goes below zero: at zero the click only greys the button
                // again. After a click, notifyDataSetChanged rebinds the visible rows so icons and
                // fields show the new quantity.
                int number=stock.get(positions).getNumber();
                if(number==0){
                    holder.subtract_image.setImageResource(R.drawable.subtract_iocn2);
                    holder.subtract.setClickable(false);

                }else {

                 number--;
                 stock.get(positions).setNumber(number);

                }
                text_money.setText("￥"+getAllpricce());
                 notifyDataSetChanged();
             }
         });

        holder.add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                 // No upper limit is applied here; the total and count are refreshed before the
                 // list is rebound.
                 int number=stock.get(positions).getNumber();
                    number++;
                    stock.get(positions).setNumber(number);

                    text_money.setText("￥"+getAllpricce());
                    notifyDataSetChanged();

    }
   });

        // An is_sale of "0" swaps the price and the quantity field for their sold-out views and
        // disables plus. setClickable comes after setOnClickListener, which itself makes a view
        // clickable, so the disable holds.
        if(stock.get(position).getIs_sale().equals("0")){//售罄

            holder.price_no.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.GONE);
            holder.add_image.setImageResource(R.drawable.add_iconno);
            holder.add.setClickable(false);
            holder.number_tv.setVisibility(View.VISIBLE);
            holder.number.setVisibility(View.GONE);

        }else {
            holder.price.setVisibility(View.VISIBLE);
            holder.price_no.setVisibility(View.GONE);
            holder.add_image.setImageResource(R.drawable.add_icon);
            holder.add.setClickable(true);

            holder.number.setVisibility(View.VISIBLE);
            holder.number_tv.setVisibility(View.GONE);

        }


        // The watcher still attached was made for the item this view showed before, so the setText
        // below would otherwise write into that item's quantity.
        if (holder.number.getTag() instanceof TextWatcher) {
            //---remove previous TextWatcher, avoid EditText content cache
            holder.number.removeTextChangedListener((TextWatcher) holder.number.getTag());
        }
        // Zero is shown as an empty field rather than "0".
        if(stock.get(position).getNumber()==0){
            holder.number.setText("");
        }else{
            holder.number.setText(""+stock.get(position).getNumber());
        }
        // Only the item marked by check keeps focus; other rows drop it, so a recycled view does
        // not carry the cursor to a different item.
        if(stock.get(position).isFocus()){
            if(!holder.number.isFocused()){
                holder.number.requestFocus();

            }


            CharSequence text=""+stock.get(position).getNumber();
            // Selection is skipped for zero because the field was just emptied and index 1 would
            // be out of range. Example: quantity 12 puts the cursor at 2, after the last digit.
            if(!text.equals("0")) {
                holder.number.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
            }


        }else {

            if(holder.number.isFocused()){
                holder.number.clearFocus();
            }


        }
        // On finger up the tapped item becomes the only focused bean, and focus is requested only
        // if neither the bean nor the view had it. Returning false leaves the touch to the
        // EditText's own handling.
        holder.number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               if(event.getAction()==MotionEvent.ACTION_UP) {

                   boolean b = stock.get(position).isFocus();
                  check(position);
                   if(!b&&!holder.number.isFocused()){
                       holder.number.requestFocus();
                       holder.number.onWindowFocusChanged(true);

                   }

               }
                return  false;
            }
        });
                        // A fresh watcher is made on each bind and stored in the view's tag so the
                        // next bind can remove it.
                        TextWatcher mTextWatcher = new SimpeTextWather() {
                            @Override
                            public void afterTextChanged(Editable s) {

                                // Only the totals are refreshed here, not the list, so the row is
                                // not rebound while typing. Text that is not an int-range integer,
                                // e.g. "99999999999", puts the field back to the last quantity,
                                // which runs this watcher again.
                                if(TextUtils.isEmpty(s)){
                                    // An empty field counts as quantity zero.
                                    stock.get(position).setNumber(0);
                                }else {
                                    try {
                                        stock.get(position).setNumber(Integer.valueOf(s.toString()));
                                    } catch (NumberFormatException e) {
                                        s.replace(0, s.length(), ""+stock.get(position).getNumber());
                                        return;
                                    }
                                }

                                text_money.setText("￥"+getAllpricce());

                            }
                        };
                        holder.number.addTextChangedListener(mTextWatcher);
                        holder.number.setTag(mTextWatcher);



        return convertView;
         }

    /**
     * Clears the focus flag on every bean, then sets it on the one at position, so at most one is
     * true.
     */
    private void check(int position) {

        for (StockBean stockBean : stock) {
            stockBean.setFocus(false);
        }
       stock.get(position).setFocus(true);

    }


    /*计算总金额，并更新总件数*/
     private double getAllpricce(){
           int number = 0;
           double allprice = 0;
           for (int i=0;i<stock.size();i++){

                   number+=stock.get(i).getNumber();
                   double price = stock.get(i).getNumber()*Double.valueOf(stock.get(i).getPrice());
                   allprice+=price;

            }
                    // The count is also saved for getAllnumber and shown in allnumber_tv.
                    all=number;
                    allnumber_tv.setText("共"+String.valueOf(number)+"件");
                    return  Double.valueOf(String.format(Locale.US, "%.2f", allprice));
          }


    public void setListView(ListView listView) {
        this.listView = listView;
    }
    /**
     * Caches the views of one row; it is stored as the row's tag, while the quantity EditText's
     * own tag holds its current TextWatcher.
     */
    public static class Holder{

        TextView goods_name;//商品名称
        TextView goods_type;//商品类型
        TextView price;//价格
        TextView price_no;//无货
        TextView xiang;//箱

        /**
         * Shown in place of the quantity field for sold-out items.
         */
        TextView number_tv;
        ImageView add_image;//增加图标
        ImageView subtract_image;//减少图标


        EditText number;//数量


        RelativeLayout add;//增加
        RelativeLayout subtract;//减少
        ImageView goods;//商品图片
        ImageView right_icon;

        LinearLayout linear;
    }



}
