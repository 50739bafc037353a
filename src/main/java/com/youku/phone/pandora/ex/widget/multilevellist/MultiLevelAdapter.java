/*
 * Shows a tree as an expandable flat list. dataList holds the flattened visible nodes, and
 * MultiLevelViewHolder routes each row click to onClickParent or onClickChild. Clicking a parent
 * toggles it: its subtree is spliced in or out right after the parent's row, and only that range
 * is notified.
 */
package com.youku.phone.pandora.ex.widget.multilevellist;

import android.view.View;

import com.youku.phone.pandora.ex.widget.multilevellist.tree.INode;
import com.youku.phone.pandora.ex.widget.multilevellist.tree.IParent;

import java.util.List;

public abstract class MultiLevelAdapter<T extends IParent> extends MultiAdapter implements OnMultiLevelItemClickListener {
  public T rootParent;//根节点

  public MultiLevelAdapter() {
    this(null);
  }

  /**
   * Subclasses must register at least one holder creator in initData, which runs after the first
   * flattening; otherwise construction throws IllegalStateException.
   */
  public MultiLevelAdapter(T rootParent) {
    this.rootParent = rootParent;
    if (rootParent != null) {
      dataList = DataConverter.flatten(rootParent); // 首次扁平化
    }
    initData(); // 注册 布局对应的 holder （ viewHolder ）
    if(holderCreators.size() == 0) {
      throw new IllegalStateException("register ViewHolderCreator please");
    }
  }

  public abstract void initData() ;

  @Override
  public void onClickParent(IParent iParent) {
    List<INode> nodeList = dataList;

    // 先拿到父级所在的位置
    int parentIndex = nodeList.indexOf(iParent);
    // 判断展开还是折叠状态
    if(iParent.isOpen()) {
      // 获取到当前级别下的所有子级
      List<INode> subChildren = iParent.close();

      // 折叠情况 ： 将子级从数据集合中移除，更新UI
      nodeList.removeAll(subChildren);
      notifyItemRangeRemoved( parentIndex + 1, subChildren.size());
    } else {
      List<INode> subChildren = iParent.open();
      // 扁平化
      nodeList.addAll(parentIndex + 1, subChildren);
      // 展开的情况，进行子节点的添加
      notifyItemRangeInserted(parentIndex + 1, subChildren.size());
    }
  }

  /**
   * 条目点击时按节点类型回调父节点或子节点的点击事件
   */
  static public abstract class MultiLevelViewHolder<T extends INode> extends MultiAdapter.BaseHolder<T> {
    public View view;
    public MultiLevelViewHolder(View itemView, int viewTypeForAdapter, final OnMultiLevelItemClickListener listener) {
      super(itemView, viewTypeForAdapter);
      this.view = itemView;
      // 注册 item 的监听事件
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          T node = item;
          // Clicks that arrive before a node is bound, or when no listener was given, are ignored.
          if(listener != null && node != null) {
            if(node instanceof IParent) {
              listener.onClickParent((IParent) node);
            } else {
              listener.onClickChild(node);
            }
          }
        }
      });
    }
  }
}
